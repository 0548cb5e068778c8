/*
 * A mutable bean for one option of an evaluation question: a guid, the display text and a value,
 * each held as a string.
 */
package models;

/**
 * One answer option of an evaluation question.
 */
public class EvaluationAnswerModel {
    private String answerguid;
    private String answertext;
    /**
     * The value is a string even when it looks numeric.
     */
    private String answervalue;

    public String getAnswerguid() {
        return answerguid;
    }

    public void setAnswerguid(String answerguid) {
        this.answerguid = answerguid;
    }

    public String getAnswertext() {
        return answertext;
    }

    public void setAnswertext(String answertext) {
        this.answertext = answertext;
    }

    public String getAnswervalue() {
        return answervalue;
    }

    public void setAnswervalue(String answervalue) {
        this.answervalue = answervalue;
    }
}

/*
 * A plain holder for an answer option: its own id, the id of the question it belongs to, and its
 * display text.
 */
package models;

/**
 * One answer option of a test question.
 */
public class AnswerModel {
    private int answer_id;
    /**
     * Ties the option to its question by id only; there is no reference to a question object.
     */
    private int answer_question_id;
    private String answer_text;

    public int getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    public int getAnswer_question_id() {
        return answer_question_id;
    }

    public void setAnswer_question_id(int answer_question_id) {
        this.answer_question_id = answer_question_id;
    }

    public String getAnswer_text() {
        return answer_text;
    }

    public void setAnswer_text(String answer_text) {
        this.answer_text = answer_text;
    }
}

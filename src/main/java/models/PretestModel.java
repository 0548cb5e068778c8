/*
 * Carries one test question, its answer options and the user's progress on it. Test-wide values
 * (attempt id, description, lecture id and passing score) are copied onto each question object.
 * Position, test id and passing score are kept as strings here. The answer state (selected option,
 * right/wrong mark, response answer id and the submitted, disabled and passed flags) is changed
 * only through the setters and is never derived from the answers.
 */
package models;

import java.util.ArrayList;

/**
 * One test question with its answers and the state of the user's answer. The selected option and
 * the right/wrong mark start at -1, meaning none.
 */
public class PretestModel {
    private String question_text;
    private String peerresponse;
    private String rationalstatement;
    private String position;
    private String accretestid;
    private String attempt_id;
    private String description;
    private String lecture_id;
    private String passing_score;
    /**
     * Null until set. The getter returns this same list, not a copy, so changes made through it
     * show up in this model.
     */
    private ArrayList<AnswerModel> ans_arr;
    private int isCorrectAnswer = -1;
    /**
     * Set to any int without a check against the size of ans_arr; a caller that indexes the
     * answers with it must handle -1 first.
     */
    private int selectedOption = -1;
    /**
     * Unlike the two fields above, this starts at 0, not -1, so 0 is its value until a setter
     * runs.
     */
    private int isResponseAnswerID;
    /**
     * The three flags start false and change only through their setters.
     */
    private boolean submitted;
    private boolean disable;
    private boolean passed;

    public String getQuestion_text() {
        return question_text;
    }

    public void setQuestion_text(String question_text) {
        this.question_text = question_text;
    }

    public String getPeerresponse() {
        return peerresponse;
    }

    public void setPeerresponse(String peerresponse) {
        this.peerresponse = peerresponse;
    }

    public String getRationalstatement() {
        return rationalstatement;
    }

    public void setRationalstatement(String rationalstatement) {
        this.rationalstatement = rationalstatement;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAccretestid() {
        return accretestid;
    }

    public void setAccretestid(String accretestid) {
        this.accretestid = accretestid;
    }

    public String getAttempt_id() {
        return attempt_id;
    }

    public void setAttempt_id(String attempt_id) {
        this.attempt_id = attempt_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLecture_id() {
        return lecture_id;
    }

    public void setLecture_id(String lecture_id) {
        this.lecture_id = lecture_id;
    }

    public String getPassing_score() {
        return passing_score;
    }

    public void setPassing_score(String passing_score) {
        this.passing_score = passing_score;
    }

    public ArrayList<AnswerModel> getAns_arr() {
        return ans_arr;
    }

    public void setAns_arr(ArrayList<AnswerModel> ans_arr) {
        this.ans_arr = ans_arr;
    }

    public int getIsCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setIsCorrectAnswer(int isCorrectAnswer) {
        this.isCorrectAnswer = isCorrectAnswer;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public int getIsResponseAnswerID() {
        return isResponseAnswerID;
    }

    public void setIsResponseAnswerID(int isResponseAnswerID) {
        this.isResponseAnswerID = isResponseAnswerID;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}

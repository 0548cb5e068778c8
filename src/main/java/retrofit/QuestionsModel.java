/*
 * Describes one test as the server sends it: top-level test fields plus a list of questions, each
 * holding its answer options. Question and Answer are static nested classes, so they can be built
 * without an outer QuestionsModel. Several numbers that PretestModel keeps as strings are ints
 * here, so copying between the two needs conversion.
 */
package retrofit;

import java.util.List;

/**
 * A test definition as the server sends it: the attempt id, description, lecture id, passing
 * score and its questions, each with its answers.
 */
public class QuestionsModel {
    /**
     * Held as a String while Answer.iD is an int. The accessors here are spelled getId and setId,
     * and the Answer accessors getiD and setiD.
     */
    private String iD;
    private String description;
    /**
     * An int here but a String in PretestModel.lecture_id; copy it across with String.valueOf or a
     * similar conversion.
     */
    private int lectureID;
    /**
     * The pass mark is an int here; PretestModel keeps it as text.
     */
    private int passingScore;
    /**
     * Null until set; the getter hands out this same list, not a copy.
     */
    private List<Question> questions;

    public String getId() {
        return iD;
    }

    public void setId(String iD) {
        this.iD = iD;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLectureID() {
        return lectureID;
    }

    public void setLectureID(int lectureID) {
        this.lectureID = lectureID;
    }

    public int getPassingScore() {
        return passingScore;
    }

    public void setPassingScore(int passingScore) {
        this.passingScore = passingScore;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * One question of the test with its answer options.
     */
    public static class Question {
        private String peersResponse;
        private String rationalStatement;
        private String text;
        /**
         * This int and position below become PretestModel.accretestid and position, which are
         * strings there.
         */
        private int accreditationTestId;
        private int position;
        /**
         * Null until set, like the question list of the enclosing model.
         */
        private List<Answer> answers;

        public String getPeersResponse() {
            return peersResponse;
        }

        public void setPeersResponse(String peersResponse) {
            this.peersResponse = peersResponse;
        }

        public String getRationalStatement() {
            return rationalStatement;
        }

        public void setRationalStatement(String rationalStatement) {
            this.rationalStatement = rationalStatement;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getAccreditationTestId() {
            return accreditationTestId;
        }

        public void setAccreditationTestId(int accreditationTestId) {
            this.accreditationTestId = accreditationTestId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public List<Answer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<Answer> answers) {
            this.answers = answers;
        }
    }

    /**
     * One answer option of a question.
     */
    public static class Answer {
        private int iD;
        /**
         * Stored as given; nothing checks it against a question, and Question has no id field of
         * its own to compare with.
         */
        private int questionID;
        private String text;

        public int getiD() {
            return iD;
        }

        public void setiD(int iD) {
            this.iD = iD;
        }

        public int getQuestionID() {
            return questionID;
        }

        public void setQuestionID(int questionID) {
            this.questionID = questionID;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}

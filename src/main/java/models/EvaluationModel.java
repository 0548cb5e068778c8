/*
 * A mutable bean for one evaluation question. It holds its order, ids and texts, flags for the
 * comment box and the answer modes, the chosen option index and the list of EvaluationAnswerModel
 * options. Nothing here ties responseOption to the size of eval_ans_arr, so a caller using it as
 * an index must check the range.
 */
package models;

import java.util.ArrayList;

/**
 * One evaluation question with its answer options. The chosen option starts at -1, meaning none.
 */
public class EvaluationModel {
    /**
     * A plain int, and this class does not sort by it.
     */
    private int order;
    private String questionitemguid;
    private String questiontext;
    private String additionaltext;
    private String name;
    private String template;
    private String storeresponseat;
    /**
     * The comment text is held apart from the chosen option, so a question can carry both at once.
     */
    private String commentText;
    /**
     * These flags default to false and are only stored here, with no effect on responseOption or
     * eval_ans_arr.
     */
    private boolean showcmntbox;
    private boolean hasmultipleanswers;
    private boolean ismultipleoptions;
    private boolean questionIsCommentText;
    private boolean questionIsCommentTextAllowChecked;
    /**
     * A caller indexing eval_ans_arr with this value must check that it is not -1 and that it is
     * below the list size; with three options, only 0, 1 and 2 are valid.
     */
    private int responseOption = -1;
    private ArrayList<EvaluationAnswerModel> eval_ans_arr;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getQuestionitemguid() {
        return questionitemguid;
    }

    public void setQuestionitemguid(String questionitemguid) {
        this.questionitemguid = questionitemguid;
    }

    public String getQuestiontext() {
        return questiontext;
    }

    public void setQuestiontext(String questiontext) {
        this.questiontext = questiontext;
    }

    public String getAdditionaltext() {
        return additionaltext;
    }

    public void setAdditionaltext(String additionaltext) {
        this.additionaltext = additionaltext;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getStoreresponseat() {
        return storeresponseat;
    }

    public void setStoreresponseat(String storeresponseat) {
        this.storeresponseat = storeresponseat;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public boolean isShowcmntbox() {
        return showcmntbox;
    }

    public void setShowcmntbox(boolean showcmntbox) {
        this.showcmntbox = showcmntbox;
    }

    public boolean isHasmultipleanswers() {
        return hasmultipleanswers;
    }

    public void setHasmultipleanswers(boolean hasmultipleanswers) {
        this.hasmultipleanswers = hasmultipleanswers;
    }

    public boolean isIsmultipleoptions() {
        return ismultipleoptions;
    }

    public void setIsmultipleoptions(boolean ismultipleoptions) {
        this.ismultipleoptions = ismultipleoptions;
    }

    public boolean isQuestionIsCommentText() {
        return questionIsCommentText;
    }

    public void setQuestionIsCommentText(boolean questionIsCommentText) {
        this.questionIsCommentText = questionIsCommentText;
    }

    public boolean isQuestionIsCommentTextAllowChecked() {
        return questionIsCommentTextAllowChecked;
    }

    public void setQuestionIsCommentTextAllowChecked(boolean questionIsCommentTextAllowChecked) {
        this.questionIsCommentTextAllowChecked = questionIsCommentTextAllowChecked;
    }

    public int getResponseOption() {
        return responseOption;
    }

    /**
     * Accepts any int, including negatives other than -1 and values past the end of the option
     * list.
     */
    public void setResponseOption(int responseOption) {
        this.responseOption = responseOption;
    }

    /**
     * Returns the stored list itself, so changes made by callers show up here; it is null until
     * set.
     */
    public ArrayList<EvaluationAnswerModel> getEval_ans_arr() {
        return eval_ans_arr;
    }

    public void setEval_ans_arr(ArrayList<EvaluationAnswerModel> eval_ans_arr) {
        this.eval_ans_arr = eval_ans_arr;
    }
}

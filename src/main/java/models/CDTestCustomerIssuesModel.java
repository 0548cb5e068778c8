/*
 * A mutable bean linking a customer to one issue. It holds string ids and type fields, five
 * boolean state flags, an int status and the nested IssueModel with the issue's own details, each
 * behind a getter and setter with no logic.
 */
package models;

/**
 * One issue as held by the customer for CD testing, with its state flags.
 */
public class CDTestCustomerIssuesModel {
    private String customerId;
    /**
     * issueId is kept apart from issue, and nothing here keeps it equal to issue.getId().
     */
    private String issueId;
    private String type;
    private String mediaType;
    /**
     * The modified date is text here, while IssueModel keeps its expiry as a Date.
     */
    private String modifiedDate;
    private boolean purchased;
    private boolean reviewStatus;
    private boolean isExpired;
    private boolean evaluationPending;
    private boolean isblur;
    /**
     * Defaults to 0 until it is set, and no range is enforced here.
     */
    private int status;
    private IssueModel issue;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * This boolean getter uses a get prefix rather than is, unlike the other flags.
     */
    public boolean getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(boolean reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public boolean isIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public boolean isEvaluationPending() {
        return evaluationPending;
    }

    public void setEvaluationPending(boolean evaluationPending) {
        this.evaluationPending = evaluationPending;
    }

    public boolean isIsblur() {
        return isblur;
    }

    public void setIsblur(boolean isblur) {
        this.isblur = isblur;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the nested object itself, so changes made through it show up in this model; it is
     * null until set.
     */
    public IssueModel getIssue() {
        return issue;
    }

    public void setIssue(IssueModel issue) {
        this.issue = issue;
    }
}

/*
 * A mutable bean for one tracker row that holds required, completed and external credit counts, a
 * header, a due date, a text value and a state name, all as unparsed strings.
 */
package models;

/**
 * One credit requirement row of the tracker, all values kept as text.
 */
public class CreditTrackerModel {
    /**
     * The credit counts are text, so arithmetic on them needs parsing first.
     */
    private String credit_require;
    private String title_Header;
    private String credit_comleted;
    private String credit_external;
    private String report_Due;
    private String text_value;
    private String state_name;

    public String getCredit_require() {
        return credit_require;
    }

    public void setCredit_require(String credit_require) {
        this.credit_require = credit_require;
    }

    public String getTitle_Header() {
        return title_Header;
    }

    public void setTitle_Header(String title_Header) {
        this.title_Header = title_Header;
    }

    public String getCredit_comleted() {
        return credit_comleted;
    }

    public void setCredit_comleted(String credit_comleted) {
        this.credit_comleted = credit_comleted;
    }

    public String getCredit_external() {
        return credit_external;
    }

    public void setCredit_external(String credit_external) {
        this.credit_external = credit_external;
    }

    public String getReport_Due() {
        return report_Due;
    }

    public void setReport_Due(String report_Due) {
        this.report_Due = report_Due;
    }

    public String getText_value() {
        return text_value;
    }

    public void setText_value(String text_value) {
        this.text_value = text_value;
    }

    /**
     * The getter is named getSate_name while the setter is setState_name, so code reading the
     * state name must call getSate_name.
     */
    public String getSate_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}

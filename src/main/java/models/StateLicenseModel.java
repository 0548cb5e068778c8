/*
 * Holds one licence record as four strings: the licence, state id, report-due value and state
 * name. Each is set and read through its own accessor with no parsing or checks, so the report-due
 * value stays as received.
 */
package models;

/**
 * One state licence of the user.
 */
public class StateLicenseModel {
    private String state_license;
    private String state_id;
    private String report_due;
    private String state_name;

    public String getState_license() {
        return state_license;
    }

    public void setState_license(String state_license) {
        this.state_license = state_license;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getReport_due() {
        return report_due;
    }

    public void setReport_due(String report_due) {
        this.report_due = report_due;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}

/*
 * Keeps one queued request as five separate strings: its type, a unique value, the request text, a
 * lecture id and a result. Each is set and read through its own accessor, with no parsing or
 * checks.
 */
package models;

/**
 * One stored request waiting to be sent when the device is online again.
 */
public class OfflineRequest {
    private String requesttype;
    private String uniqueValue;
    /**
     * The request is held as plain text; nothing here parses it, so its format is whatever the
     * code that stores it chose.
     */
    private String offlinerequest;
    private String lect_Id;
    private String result;

    public String getRequesttype() {
        return requesttype;
    }

    public void setRequesttype(String requesttype) {
        this.requesttype = requesttype;
    }

    public String getUniqueValue() {
        return uniqueValue;
    }

    public void setUniqueValue(String uniqueValue) {
        this.uniqueValue = uniqueValue;
    }

    public String getOfflinerequest() {
        return offlinerequest;
    }

    public void setOfflinerequest(String offlinerequest) {
        this.offlinerequest = offlinerequest;
    }

    public String getLect_Id() {
        return lect_Id;
    }

    public void setLect_Id(String lect_Id) {
        this.lect_Id = lect_Id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

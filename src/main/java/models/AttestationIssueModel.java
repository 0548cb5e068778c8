/*
 * A mutable bean for one attestation issue that holds names, ids, dates and a media link as text,
 * plus a whole-number credit count.
 */
package models;

/**
 * One issue listed for attestation.
 */
public class AttestationIssueModel {
    private String name;
    private String adfid;
    /**
     * The publish and expiry dates stay as unparsed text, so comparing them needs a parse first.
     */
    private String pubdate;
    private String expdate;
    private String cdurl;
    private String speakerrname;
    private String specialtyyname;
    /**
     * Credits are an int, so a fractional value such as 1.5 cannot be held.
     */
    private int credits;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdfid() {
        return adfid;
    }

    public void setAdfid(String adfid) {
        this.adfid = adfid;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getCdurl() {
        return cdurl;
    }

    public void setCdurl(String cdurl) {
        this.cdurl = cdurl;
    }

    public String getSpeakerrname() {
        return speakerrname;
    }

    public void setSpeakerrname(String speakerrname) {
        this.speakerrname = speakerrname;
    }

    public String getSpecialtyyname() {
        return specialtyyname;
    }

    public void setSpecialtyyname(String specialtyyname) {
        this.specialtyyname = specialtyyname;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}

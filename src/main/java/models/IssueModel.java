/*
 * A mutable bean for one issue. It holds text ids, specialty and volume labels, text dates,
 * whole-number counts for the two credit kinds, a numeric db id, a CRNA flag and an expiry held as
 * a Date, with no logic beyond the accessors.
 */
package models;

import java.util.Date;

/**
 * One CD-testing issue.
 */
public class IssueModel {
    private String id;
    private String specialty;
    private String specialtyAbreviation;
    private String volume;
    private String issueNumber;
    private String issueAdfId;
    private String name;
    /**
     * The creation, modified and CRNA expiry dates stay as text while expiresDate is a
     * java.util.Date, so comparing the two expiries needs a parse first.
     */
    private String creationDate;
    private String modifiedDate;
    private String expiresDateCRNA;
    private String issueItemId;
    /**
     * Both credit fields are ints, so a value such as 1.5 cannot be held.
     */
    private int credits;
    private int creditsCRNA;
    /**
     * An int held apart from the string id; this class keeps no link between the two.
     */
    private int dbId;
    private boolean crna;
    /**
     * Date is mutable, and the getter returns this same object, so changing it through the getter
     * alters this model.
     */
    private Date expiresDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getSpecialtyAbreviation() {
        return specialtyAbreviation;
    }

    public void setSpecialtyAbreviation(String specialtyAbreviation) {
        this.specialtyAbreviation = specialtyAbreviation;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public String getIssueAdfId() {
        return issueAdfId;
    }

    public void setIssueAdfId(String issueAdfId) {
        this.issueAdfId = issueAdfId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getExpiresDateCRNA() {
        return expiresDateCRNA;
    }

    public void setExpiresDateCRNA(String expiresDateCRNA) {
        this.expiresDateCRNA = expiresDateCRNA;
    }

    public String getIssueItemId() {
        return issueItemId;
    }

    public void setIssueItemId(String issueItemId) {
        this.issueItemId = issueItemId;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getCreditsCRNA() {
        return creditsCRNA;
    }

    public void setCreditsCRNA(int creditsCRNA) {
        this.creditsCRNA = creditsCRNA;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public boolean isCrna() {
        return crna;
    }

    public void setCrna(boolean crna) {
        this.crna = crna;
    }

    public Date getExpiresDate() {
        return expiresDate;
    }

    /**
     * Stores the caller's Date object as given, so any later change the caller makes to it shows
     * up here.
     */
    public void setExpiresDate(Date expiresDate) {
        this.expiresDate = expiresDate;
    }
}

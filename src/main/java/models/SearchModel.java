/*
 * Mutable record for one search result, holding display strings, a publish date, two integer
 * statuses and a library flag. Every value is stored and returned exactly as set. No checking,
 * defaulting or conversion happens here, so a field never set stays at the Java default.
 */
package models;

import java.util.Date;

public class SearchModel {
    private String iD;
    private String name;
    private String specialityname;
    private String speakername;
    /**
     * Held as a mutable java.util.Date and returned by reference, so changing the object a caller
     * gets back also changes this model's date.
     */
    private Date publishdate;
    /**
     * Credits, length and rating are all kept as text, so numeric ordering or arithmetic on them
     * needs parsing first.
     */
    private String credits;
    private String length;
    private String educationobjectives;
    private String rating;
    /**
     * Both statuses read as 0 until a setter is called, and the meaning of each integer value is
     * not defined in this class.
     */
    private int accessstatus ;
    private int purchasestatus;
    private boolean onlibrary;
    /**
     * Unlike onlibrary, isfree is a String rather than a boolean, so it defaults to null instead
     * of false.
     */
    private String isfree;

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public int getAccessstatus() {
        return accessstatus;
    }

    public void setAccessstatus(int accessstatus) {
        this.accessstatus = accessstatus;
    }

    public int getPurchasestatus() {
        return purchasestatus;
    }

    public void setPurchasestatus(int purchasestatus) {
        this.purchasestatus = purchasestatus;
    }

    /**
     * The accessor names come straight from the field iD, giving getiD and setiD rather than getId
     * or getID.
     */
    public String getiD() {
        return iD;
    }

    public void setiD(String iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecialityname() {
        return specialityname;
    }

    public void setSpecialityname(String specialityname) {
        this.specialityname = specialityname;
    }

    public String getSpeakername() {
        return speakername;
    }

    public void setSpeakername(String speakername) {
        this.speakername = speakername;
    }

    public Date getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(Date publishdate) {
        this.publishdate = publishdate;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getEducationobjectives() {
        return educationobjectives;
    }

    public void setEducationobjectives(String educationobjectives) {
        this.educationobjectives = educationobjectives;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean isOnlibrary() {
        return onlibrary;
    }

    public void setOnlibrary(boolean onlibrary) {
        this.onlibrary = onlibrary;
    }
}

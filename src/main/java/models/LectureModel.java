/*
 * A mutable bean for one lecture. It holds text fields for ids, content, media, speaker,
 * specialty, logos, playback position and flags, along with two int statuses, three booleans, two
 * Dates and lists of topic and qualifies models. Only equals and hashCode have logic: identity is
 * the lecture id alone. As a result, sets and lookups such as contains or indexOf treat two loads
 * of the same lecture as one even when their other fields differ.
 */
package models;

import java.util.ArrayList;
import java.util.Date;

/**
 * One lecture as held in lists, the library and the local database. Ids, credits, rating,
 * bookmark and the text flags are kept as the server or the database gave them, never parsed here.
 */
public class LectureModel {
    private String customerid;
    private String lectureid;
    private String bookmark;
    private String isArchived;
    private String canDelete;
    private String statusfriendly;
    private String rating;
    private String name;
    private String disclaimers;
    private String summary;
    /**
     * Both education_objectives and educationobjectives exist; each is set and read on its own,
     * and nothing here copies one into the other.
     */
    private String education_objectives;
    private String acknowledgement;
    private String suggested_reading;
    private String educationobjectives;
    private String credits;
    /**
     * length and elapsedtime are text, so comparing them as strings misorders numbers; for
     * example, "120" sorts before "90".
     */
    private String length;
    private String mediaPath;
    private String speakername;
    private String speakerguid;
    private String specialityname;
    private String specialityguid;
    private String brand_logo;
    private String association_logo;
    private String elapsedtime;
    /**
     * The type is free text, and this class does not check it against any set of values.
     */
    private String type;
    /**
     * The device id is stored as given and plays no part in equality.
     */
    private String deviceId;
    private String isfree;
    private String is_cobrand;
    /**
     * Both statuses default to 0 until set, and their values are not interpreted here.
     */
    private int accessstatus;
    private int purchasestatus;
    private boolean onlibrary;
    private boolean partOfBoardReview;
    /**
     * This plain flag defaults to false and has no effect on equals, so checking one copy of a
     * lecture leaves an equal copy unchecked.
     */
    private boolean checked;
    /**
     * Both Dates are held by reference, so a caller changing a Date it passed in or read out
     * changes this model too.
     */
    private Date publishdate;
    private Date updateDate;
    /**
     * Both lists are null until set, so callers must check before iterating over them.
     */
    private ArrayList<TopicModel> arrtopicmodels;
    private ArrayList<QualifiesModel> arrqualifymodels;

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getLectureid() {
        return lectureid;
    }

    public void setLectureid(String lectureid) {
        this.lectureid = lectureid;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public String getIsArchived() {
        return isArchived;
    }

    public void setIsArchived(String isArchived) {
        this.isArchived = isArchived;
    }

    public String getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(String canDelete) {
        this.canDelete = canDelete;
    }

    public String getStatusfriendly() {
        return statusfriendly;
    }

    public void setStatusfriendly(String statusfriendly) {
        this.statusfriendly = statusfriendly;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisclaimers() {
        return disclaimers;
    }

    public void setDisclaimers(String disclaimers) {
        this.disclaimers = disclaimers;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEducation_objectives() {
        return education_objectives;
    }

    public void setEducation_objectives(String education_objectives) {
        this.education_objectives = education_objectives;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }

    public void setAcknowledgement(String acknowledgement) {
        this.acknowledgement = acknowledgement;
    }

    public String getSuggested_reading() {
        return suggested_reading;
    }

    public void setSuggested_reading(String suggested_reading) {
        this.suggested_reading = suggested_reading;
    }

    public String getEducationobjectives() {
        return educationobjectives;
    }

    public void setEducationobjectives(String educationobjectives) {
        this.educationobjectives = educationobjectives;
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

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getSpeakername() {
        return speakername;
    }

    public void setSpeakername(String speakername) {
        this.speakername = speakername;
    }

    public String getSpeakerguid() {
        return speakerguid;
    }

    public void setSpeakerguid(String speakerguid) {
        this.speakerguid = speakerguid;
    }

    public String getSpecialityname() {
        return specialityname;
    }

    public void setSpecialityname(String specialityname) {
        this.specialityname = specialityname;
    }

    public String getSpecialityguid() {
        return specialityguid;
    }

    public void setSpecialityguid(String specialityguid) {
        this.specialityguid = specialityguid;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public String getAssociation_logo() {
        return association_logo;
    }

    public void setAssociation_logo(String association_logo) {
        this.association_logo = association_logo;
    }

    public String getElapsedtime() {
        return elapsedtime;
    }

    public void setElapsedtime(String elapsedtime) {
        this.elapsedtime = elapsedtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    /**
     * Returns a String despite the is prefix, so callers must compare its text rather than treat
     * it as a boolean.
     */
    public String isIs_cobrand() {
        return is_cobrand;
    }

    public void setIs_cobrand(String is_cobrand) {
        this.is_cobrand = is_cobrand;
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

    public boolean isOnlibrary() {
        return onlibrary;
    }

    public void setOnlibrary(boolean onlibrary) {
        this.onlibrary = onlibrary;
    }

    public boolean isPartOfBoardReview() {
        return partOfBoardReview;
    }

    public void setPartOfBoardReview(boolean partOfBoardReview) {
        this.partOfBoardReview = partOfBoardReview;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Date getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(Date publishdate) {
        this.publishdate = publishdate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Returns the stored list itself, so edits made by a caller change this model.
     */
    public ArrayList<TopicModel> getArrtopicmodels() {
        return arrtopicmodels;
    }

    public void setArrtopicmodels(ArrayList<TopicModel> arrtopicmodels) {
        this.arrtopicmodels = arrtopicmodels;
    }

    /**
     * Returns the stored list itself, and it is null when no list has been set.
     */
    public ArrayList<QualifiesModel> getArrqualifymodels() {
        return arrqualifymodels;
    }

    public void setArrqualifymodels(ArrayList<QualifiesModel> arrqualifymodels) {
        this.arrqualifymodels = arrqualifymodels;
    }

    /**
     * Two models are the same lecture when their lecture ids match; the other fields are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LectureModel)) {
            return false;
        }
        LectureModel that = (LectureModel) o;
        // A null id equals only another null id; for example, two models that both lack an id
        // count as one lecture in a HashSet.
        return lectureid == null ? that.lectureid == null : lectureid.equals(that.lectureid);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which matches equals. Changing lectureid while the model is in a
        // HashSet or serves as a map key leaves it filed under its old hash.
        return lectureid == null ? 0 : lectureid.hashCode();
    }
}

/*
 * Mutable pair of an acronym and its speciality_guid string. Both are null until set through the
 * plain accessors.
 */
package models;

public class SpecialityModel {
    private String acronym;
    private String speciality_guid;

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public String getSpeciality_guid() {
        return speciality_guid;
    }

    public void setSpeciality_guid(String speciality_guid) {
        this.speciality_guid = speciality_guid;
    }
}

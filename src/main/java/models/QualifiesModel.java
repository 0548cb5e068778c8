/*
 * Mutable holder pairing a qualifiesname with a qualifiesguid string. Both fields start null and
 * are read and written only through plain getters and setters.
 */
package models;

public class QualifiesModel {
    private String qualifiesname;
    private String qualifiesguid;

    public String getQualifiesname() {
        return qualifiesname;
    }

    public void setQualifiesname(String qualifiesname) {
        this.qualifiesname = qualifiesname;
    }

    public String getQualifiesguid() {
        return qualifiesguid;
    }

    public void setQualifiesguid(String qualifiesguid) {
        this.qualifiesguid = qualifiesguid;
    }
}

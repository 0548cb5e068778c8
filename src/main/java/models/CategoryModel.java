/*
 * A mutable bean for a category entry whose identity in sets and maps is the pair of its name and
 * guid.
 */
package models;

/**
 * A filter category entry; every field is text, including the cobrand flag.
 */
public class CategoryModel {
    private String name;
    private String guid;
    private String acronym;
    private String color;
    /**
     * Text rather than a boolean, so checking it means comparing strings.
     */
    private String iscobrand;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIscobrand() {
        return iscobrand;
    }

    public void setIscobrand(String iscobrand) {
        this.iscobrand = iscobrand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Entries with the same name and guid are the same category, so a list fetched again does not
     * gain copies.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryModel)) {
            return false;
        }
        CategoryModel that = (CategoryModel) o;
        // A null field equals only another null field; for example, two entries with a null name
        // and guid "g1" are equal.
        return (name == null ? that.name == null : name.equals(that.name))
                && (guid == null ? that.guid == null : guid.equals(that.guid));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike, and a null name with a
        // null guid hashes to 0. Changing name or guid while an entry sits in a HashSet leaves it
        // filed under its old hash.
        return 31 * (name == null ? 0 : name.hashCode()) + (guid == null ? 0 : guid.hashCode());
    }
}

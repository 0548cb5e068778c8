/*
 * Single callback receiving a legacyid and a licenseenddate, both as strings.
 */
package mvp.views;

public interface PostResultInterface {

    void replace(String legacyid, String licenseenddate);
}

/*
 * Shared string constants for auth token types, a token label and two key names; the class has no
 * behavior or state of its own.
 */
package sync;

public class AccountGeneral {

    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "org.norradex";
    /**
     * Holds the same value as the full-access token type above.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "org.norradex";

    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_AAN = "org.norradex.continuum";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_ACCEL = "org.norradex.accel";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_JOURNAL = "org.norradex.journalwatch";

    public static final String COOKIES = "Cookies";
    public static final String PARAM_USER_PASS = "USER_PASS";

}

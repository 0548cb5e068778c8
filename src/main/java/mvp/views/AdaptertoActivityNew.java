/*
 * Variant of the navigation callback that takes the url as raw bytes.
 */
package mvp.views;

public interface AdaptertoActivityNew {
    void navigatenew(byte[] url, String title);
}

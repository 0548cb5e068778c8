/*
 * Single no-argument callback, startBookMark, that passes no data.
 */
package mvp.views;

public interface StartBookMark {
    void startBookMark();
}

/*
 * Single callback passing a url string and a title to the implementing class.
 */
package mvp.views;

public interface AdaptertoActivity {
    void navigate(String url,String title);
}

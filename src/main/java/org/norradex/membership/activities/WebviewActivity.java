package org.norradex.membership.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the HTML text passed in the "urlcontent" extra (the non-CME notices of the credit tracker,
 * transcript and posttest). The extra holds the HTML itself, not a URL.
 */
public class WebviewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        String urlcontent = getIntent().getStringExtra("urlcontent");
        webView.loadDataWithBaseURL(null, urlcontent, "text/html", "UTF-8", null);
    }
}

package com.calvania.darwinus;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.calvania.darwinus.settings.DarwinusSettings;

/**
 * The app's screen: a WebView on the intent's "url" extra, or on the base URI when none is given.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : DarwinusSettings.getBaseUri(this));
    }
}

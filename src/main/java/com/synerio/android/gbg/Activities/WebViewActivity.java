/*
 * Shows one web page: newIntent stores the address under the key "URL " and onCreate reads it back
 * and loads it into the layout's WebView.
 */
package com.synerio.android.gbg.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.synerio.gbg.partners.R;

public class WebViewActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, String url) {
        final Bundle extras = new Bundle();
        // The key includes a trailing space; the writer here and the reader in onCreate must use
        // exactly the same string.
        extras.putString("URL ", url);
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(extras);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Bundle extras = getIntent().getExtras();
        String urlToLoad = extras.getString("URL ");

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(urlToLoad);
    }
}

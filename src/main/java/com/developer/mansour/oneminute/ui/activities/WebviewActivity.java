/*
 * Shows the page from the "url" extra in a WebView with JavaScript enabled, under a toolbar whose
 * back arrow acts like the system back button. The toolbar title depends on the "value" extra.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.LocaleHelper;

public class WebviewActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarLogoIv)
    ImageView toolbarLogoIv;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        WebView myWebView = findViewById(R.id.webview);
        // JavaScript stays on for every page this WebView loads.
        myWebView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        // Title is "terms" only when "url" is present and "value" equals "terms" ignoring case; a
        // missing "value" gets the other title.
        if (intent.getExtras() != null && intent.getStringExtra("url") != null &&
                "terms".equalsIgnoreCase(intent.getStringExtra("value"))) {
            myWebView.loadUrl(intent.getStringExtra("url"));
            toolbar.setTitle(getString(R.string.terms_and_services));
        } else {
            // Both branches load the same url; only the title differs.
            myWebView.loadUrl(intent.getStringExtra("url"));
            toolbar.setTitle(getString(R.string.verify_account));
        }

    }
}

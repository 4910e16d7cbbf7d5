/*
 * Displays a bundled HTML page about text neck in a WebView, with JavaScript enabled and a toolbar
 * up button. WebClient keeps link navigation inside the same WebView, shows the progress bar while
 * a followed link loads, and hides it when a page finishes.
 */
package com.seltemex.android.kfit.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.seltemex.android.kfit.R;

public class TextNeckInfoActivity extends AppCompatActivity {
    WebView web;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_neck_info);

        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        web = (WebView) findViewById(R.id.text_neck_info);
        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        web.setWebViewClient(new WebClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("file:///android_asset/text-neck-details.html");


    }
    public class WebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView  view, String  url)
        {
            // Returning true after loading the URL into this view keeps links from going to an
            // external browser; the bar shown here is hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);

        }
    }
}

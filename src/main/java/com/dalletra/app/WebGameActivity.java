/*
 * Runs a web game site full screen in a WebView with JavaScript and DOM storage enabled.
 * MyWebViewClient records each link followed in current_url and lets the WebView load it in place.
 * refreshPage therefore reloads the latest page rather than the start page. The back key steps
 * through the WebView's history before leaving the activity, and onDestroy destroys the WebView
 * and deletes a cache database.
 */
package com.dalletra.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class WebGameActivity extends AppCompatActivity {

    ProgressBar pb;
    WebView wv;
    ImageView iv;

    /**
     * Starts at the same address that onCreate loads and is overwritten on each in-page
     * navigation.
     */
    String current_url = "https://games.gamezop.com/?id=GAMEZOP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_web_game);

        wv = findViewById(R.id.webView);
        pb = findViewById(R.id.adscend_pb);
        iv = findViewById(R.id.adscend_refresh_button);

        wv.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = wv.getSettings();


        webSettings.setJavaScriptEnabled(true);

        //allow webview to save user data
        webSettings.setDomStorageEnabled(true);

        wv.loadUrl("https://games.gamezop.com/?id=GAMEZOP_ID");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy. onPause and onResume check it for null,
        // but this call does not.
        wv.destroy();
        // Deletes the app database named webviewCache.db. deleteDatabase returns false, without
        // throwing, when no such database exists.
        deleteDatabase("webviewCache.db");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wv != null)
            wv.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wv != null)
            wv.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reloads the page the user last navigated to, not the starting address.
     */
    public void refreshPage(View view) {
        wv.loadUrl(current_url);
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself. current_url is updated first
            // so that refreshPage comes back to this page.
            current_url = url;
            // return true if the host application wants to leave the
            // current WebView
            return false;


        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // The progress bar and refresh icon swap on every page start and finish.
            pb.setVisibility(View.INVISIBLE);
            iv.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            pb.setVisibility(View.VISIBLE);
            iv.setVisibility(View.INVISIBLE);
        }
    }


}

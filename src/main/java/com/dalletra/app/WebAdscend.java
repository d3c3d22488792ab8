/*
 * Loads an offer-wall page in a WebView, adding the stored unique id and two referral values to
 * the URL as query parameters. Links tapped inside the page are not loaded in place.
 * MyWebViewClient passes them to another app through an ACTION_VIEW intent. The same client
 * switches between a progress bar and a refresh icon, and refreshPage reloads the starting URL.
 */
package com.dalletra.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class WebAdscend extends AppCompatActivity {


    SharedPreferences pf;
    String uniqueID;
    String f_ref;
    String s_ref;
    ProgressBar pb;
    WebView wv;
    ImageView iv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_adscend);


        pf = getSharedPreferences("Mypref", MODE_PRIVATE);

        uniqueID = pf.getString("uniqueid", "0");
        // Unset referrals fall back to the literal strings "null1" and "null2", and these are sent
        // as they are.
        f_ref = pf.getString("first_ref", "null1");
        s_ref = pf.getString("second_ref", "null2");
        // A second referral equal to the user's own id is replaced with "none" before it goes into
        // the URL.
        if (uniqueID.equals(s_ref))
            s_ref = "none";

        wv = (WebView) findViewById(R.id.webView);
        pb =  (ProgressBar) findViewById(R.id.adscend_pb);
        iv =  (ImageView) findViewById(R.id.adscend_refresh_button);

        // The refresh icon stays hidden until a page finishes. After that, onPageStarted and
        // onPageFinished always show it opposite to the progress bar.
        iv.setVisibility(View.INVISIBLE);

        wv.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = wv.getSettings();

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        wv.loadUrl("https://adscendmedia.com/adwall/publisher/PUBLISHER_ID/profile/PROFILE_ID?subid1=" + uniqueID + "&subid3=" + f_ref+"&subid4="+ s_ref);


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

    /**
     * Takes a View so it can act as a click handler. It reuses the values read in onCreate, so
     * preference changes made since then are not sent.
     */
    public void refreshPage(View view)
    {
        wv.loadUrl("https://adscendmedia.com/adwall/publisher/PUBLISHER_ID/profile/PROFILE_ID?subid1=" + uniqueID + "&subid3=" + f_ref+"&subid4="+ s_ref);
    }



    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Halts the current load before the link is passed to an outside app.
            view.stopLoading();

            // Links from the offer wall open in an external browser
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(i);
            } catch (Exception e) {
                // If no app can view the URL, startActivity throws ActivityNotFoundException, and
                // this toast is shown instead.
                Toast.makeText(WebAdscend.this,"Make sure you have a internet browser app like chrome installed",Toast.LENGTH_LONG).show();

            }

            // The link is handled: the WebView stays on the offer wall.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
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

/*
 * Shows one offer and opens its link in a browser with the stored unique id and two referrer
 * values appended. onCreate reads the offer from the launching intent and loads the country code
 * and unique id from the Mypref preferences. It then fills the title, coin text and image and
 * wires the download button. The referrer values are read from preferences only when that button
 * is clicked, so each click uses whatever is stored at that moment.
 */
package com.dalletra.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class QuickPayMS3 extends AppCompatActivity{

    Button downloadButton;
    Button verifyButton;
    ImageLoader imageLoader;
    public TextView r_heading;
    public TextView r_subheading;
    public TextView v_text1;
    public TextView v_text2;
    public TextView inst;
    NetworkImageView thumbnail;

    String offer_name;
    String offer_package;
    String offer_link;
    String offer_imageurl;
    int offer_coins;
    int offer_id;

    SharedPreferences sp;
    String COUNTRY;
    String uniqueID;

    /**
     * Refilled on each download click and then sent as sid2 and sid3.
     */
    String f_ref;
    String s_ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay_ms2);

        Intent intent = getIntent();

        // A missing id or coin count defaults to 0, while missing string extras stay null.
        offer_id = intent.getIntExtra("O_id",0);
        offer_name = intent.getStringExtra("O_name");
        offer_package = intent.getStringExtra("O_pn");
        offer_link = intent.getStringExtra("O_link");
        offer_imageurl = intent.getStringExtra("O_imagelink");
        offer_coins = intent.getIntExtra("O_coins",0);

        Typeface font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "font2.ttf");

        // The loader comes from the DownloadData instance, and the NetworkImageView uses it to
        // fetch offer_imageurl.
        imageLoader = DownloadData.getInstance(QuickPayMS3.this).getImageLoader();

        sp = getSharedPreferences("Mypref",MODE_PRIVATE);
        COUNTRY = sp.getString("Country_code","US");
        // Falls back to the string 0 when no id is stored, and that value then goes into the link.
        uniqueID = sp.getString("uniqueid","0");

        r_heading = (TextView)findViewById(R.id.qp_title);
        r_subheading = (TextView)findViewById(R.id.qp_smalldesc);
        thumbnail = (NetworkImageView)findViewById(R.id.qp_image);
        downloadButton = (Button)findViewById(R.id.qp_download);
        verifyButton = (Button)findViewById(R.id.qp_verify);
        v_text1 = (TextView)findViewById(R.id.verify_point2);
        v_text2 = (TextView)findViewById(R.id.verify_imp);
        inst = (TextView)findViewById(R.id.heading);

        inst.setTypeface(font2);
        r_heading.setTypeface(font2);
        r_subheading.setTypeface(font1);

        r_heading.setText(offer_name);
        r_subheading.setText("Earn " + offer_coins + " Coins");

        thumbnail.setImageUrl(offer_imageurl,imageLoader);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Missing referrers become the literal strings null1 and null2 in the link.
                f_ref = sp.getString("first_ref","null1");
                s_ref = sp.getString("second_ref","null2");

                // uniqueID is appended straight after offer_link with no separator, so the link
                // has to end ready to take it as a value; with id 42 and referrers a and b the
                // added suffix is 42&sid2=a&sid3=b.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(offer_link + uniqueID + "&sid2=" + f_ref + "&sid3=" + s_ref));

                try{
                    // If no activity can handle the view intent, startActivity throws and the
                    // browser hint is shown instead.
                    startActivity(intent);
                }
                catch(Exception error){
                    Toast.makeText(QuickPayMS3.this,"Make sure you have a internet browser app like chrome installed",Toast.LENGTH_LONG).show();
                }

            }
        });

    }
}

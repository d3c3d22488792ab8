/*
 * Shows one app-install offer and times a 60-second use of the offered app before asking a
 * background service to credit its coins. onCreate reads the offer from the launching intent,
 * fills the views and wires two buttons: download opens the offer link in a browser, and verify
 * launches the installed package and starts a CountDownTimer. On Android O and later, verify
 * records a pending entry under pend_og plus the id and enqueues PointIncrement_BG_JIS work twice,
 * with credit 1 at launch and 0 when the timer ends. Older versions start PointIncrement_BG only
 * at the end. Leaving by back or destruction cancels the timer, so the end request is not sent.
 */
package com.dalletra.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.services.PointIncrement_BG;
import com.services.PointIncrement_BG_JIS;

public class QuickPayMS2 extends AppCompatActivity{

    Button downloadButton;
    Button verifyButton;
    public TextView r_heading;
    public TextView r_subheading;
    public TextView timer;
    public TextView v_text1;
    public TextView v_text2;
    public TextView inst;
    ImageLoader imageLoader;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    NetworkImageView thumbnail;

    String offer_name;
    String offer_package;
    String offer_link;
    String offer_imageurl;
    int offer_coins;
    int offer_id;

    /**
     * Holds Build.VERSION.SDK_INT from onCreate; it is compared with O to choose between the
     * enqueued-work path and the started-service path.
     */
    int androidversion;
    /**
     * Stays null until verify launches the app; it is cancelled on back and on destroy.
     */
    CountDownTimer clocktimer;

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and ends the activity; the timer is cancelled afterward
        // so onFinish never fires for an abandoned session.
        super.onBackPressed();
        if (clocktimer !=null)
        {
            clocktimer.cancel();
        }

        // On O and later, backing out drops the pending entry that verify writes under the same
        // guard; removing a key that was never written has no effect.
        if(androidversion >= Build.VERSION_CODES.O){
            try{
                // Preferences are fetched again here, and any failure while editing them is only
                // logged.
                sp = getSharedPreferences("Mypref",MODE_PRIVATE);
                edit = sp.edit();
                edit.remove("pend_og" + offer_id);
                edit.commit();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay_ms);

        Intent intent = getIntent();

        // A missing id or coin count defaults to 0, while missing string extras stay null.
        offer_id = intent.getIntExtra("O_id",0);
        offer_name = intent.getStringExtra("O_name");
        offer_package = intent.getStringExtra("O_pn");
        offer_link = intent.getStringExtra("O_link");
        offer_imageurl = intent.getStringExtra("O_imagelink");
        offer_coins = intent.getIntExtra("O_coins",0);

        androidversion = Build.VERSION.SDK_INT;

        Typeface font1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "font2.ttf");

        imageLoader = DownloadData.getInstance(QuickPayMS2.this).getImageLoader();

        sp = getSharedPreferences("Mypref",MODE_PRIVATE);

        r_heading = (TextView)findViewById(R.id.qp_title);
        r_subheading = (TextView)findViewById(R.id.qp_smalldesc);
        thumbnail = (NetworkImageView)findViewById(R.id.qp_image);
        downloadButton = (Button)findViewById(R.id.qp_download);
        verifyButton = (Button)findViewById(R.id.qp_verify);
        timer = (TextView)findViewById(R.id.qp_timer);
        timer.setText("Use launched app for Time: 60 seconds");
        v_text1 = (TextView)findViewById(R.id.verify_point2);
        v_text2 = (TextView)findViewById(R.id.verify_imp);
        inst = (TextView)findViewById(R.id.heading);

        inst.setTypeface(font2);
        r_heading.setTypeface(font2);
        r_subheading.setTypeface(font1);

        r_heading.setText(offer_name);
        r_subheading.setText("Earn " + offer_coins + " Coins");

        thumbnail.setImageUrl(offer_imageurl,imageLoader);
        v_text1.setText("2. Once launched using VERIFY, you have use it for 1 min. Then a popup will appear notifying that your coins have been credited.");
        v_text2.setText("IMPORTANT: You will get your coins exactly after 1 minute. That's guaranteed!");

        // One fixed list of offer ids adds a tutorial warning, a second list adds a level
        // requirement, and one id adds a registration requirement; every other id keeps the
        // default text.
        if(offer_id == 4774 || offer_id == 4778 || offer_id == 4862 || offer_id == 4858 || offer_id == 4606 || offer_id == 4640||
                offer_id == 4642 || offer_id == 5220 || offer_id == 5222 || offer_id == 5224 || offer_id == 5226 || offer_id == 5230 || offer_id == 5232){
            v_text2.setText("IMPORTANT: You will get your coins exactly after 1 minute. That's guaranteed! \nIMPORTANT: " +
                    "Please complete the tutorial for this offer else will result in coin deduction!");
        }
        else if(offer_id == 10350 || offer_id == 10312 || offer_id == 10320) {
            v_text2.setText("IMPORTANT: You will get your coins exactly after 1 minute. That's guaranteed! \nIMPORTANT: Please reach character level 5 " +
                    "for this offer else will result in coin deduction!");
        }
        else if(offer_id ==10210){
            v_text2.setText("IMPORTANT: You will get your coins exactly after 1 minute. That's guaranteed! \nIMPORTANT: Please register for this offer" +
                    " else coins will be reversed!");
        }
        else{
            v_text2.setText("IMPORTANT: You will get your coins exactly after 1 minute. That's guaranteed!");
        }


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // offer_link is used unchanged; if no activity can handle the view intent,
                // startActivity throws and the browser hint is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(offer_link));

                try{
                    startActivity(intent);
                }
                catch(Exception error){
                    Toast.makeText(QuickPayMS2.this,"Make sure you have a internet browser app like chrome installed",Toast.LENGTH_LONG).show();
                }

            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero value under og plus the id counts as already completed; an absent
                // key reads as 0 and allows the attempt.
                if(sp.getInt("og"+offer_id,0)==0) {

                    try {
                        // If the package cannot be launched, the failure lands in the catch below
                        // and the download hint is shown, leaving the button enabled for another
                        // try.
                        Intent launchingapp = getPackageManager().getLaunchIntentForPackage(offer_package);
                        startActivity(launchingapp);
                        // Disabling only after a successful launch stops a second timer and
                        // duplicate service requests from this screen.
                        verifyButton.setEnabled(false);

                        if(androidversion >= Build.VERSION_CODES.O){
                            edit = sp.edit();
                            // Stores the coin amount as pending before the first job is enqueued;
                            // onBackPressed removes this key.
                            edit.putInt("pend_og"+offer_id,offer_coins);
                            edit.commit();

                            Intent intent = new Intent(QuickPayMS2.this, PointIncrement_BG_JIS.class);
                            intent.putExtra("coins", offer_coins);
                            intent.putExtra("offer_id", "og" + offer_id);
                            // The start request sends credit 1; the end request sends 0 with the
                            // same coins and offer key.
                            intent.putExtra("credit",1);
                            PointIncrement_BG_JIS.enqueueWork(QuickPayMS2.this,intent);
                        }


                        // 60000 ms in total with 1000 ms ticks; a tick at 59998 ms remaining shows
                        // 59, because integer division drops the remainder.
                        clocktimer = new CountDownTimer(60000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                timer.setText("Use launched app for Time: " + millisUntilFinished / 1000 + "seconds");
                            }

                            public void onFinish() {
                                timer.setText("Offer completed!");

                                if(androidversion >= Build.VERSION_CODES.O){
                                    final Intent intent = new Intent(QuickPayMS2.this, PointIncrement_BG_JIS.class);
                                    intent.putExtra("coins", offer_coins);
                                    intent.putExtra("offer_id", "og" + offer_id);
                                    intent.putExtra("credit",0);
                                    PointIncrement_BG_JIS.enqueueWork(QuickPayMS2.this,intent);
                                }else{
                                    // Below O, the only request is this started service at the
                                    // end, with no credit extra and no pending key.
                                    final Intent i = new Intent(QuickPayMS2.this, PointIncrement_BG.class);
                                    i.putExtra("coins", offer_coins);
                                    i.putExtra("offer_id", "og" + offer_id);
                                    startService(i);
                                }
                            }
                        }.start();


                    } catch (Exception e) {
                        Toast.makeText(QuickPayMS2.this, "Make sure you download the app first", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(QuickPayMS2.this, "You have already completed this offer", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops ticks from updating views of a finished activity
        // and skips the final credit request.
        if (clocktimer !=null)
        {
            clocktimer.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Shows one offer and runs its verify flow. It reads the offer fields from the launching Intent
 * and shows the name, the coin count and the image. The Download button opens the offer link in a
 * viewer app. The Verify button launches the installed package, disables itself, runs a 120-second
 * countdown and then starts the PointIncrement_BG service with the coins and the offer id. Verify
 * runs only while the int stored in "Mypref" under the offer id is 0 or absent. The timer and the
 * delayed re-enable are cancelled on back press and on destroy, so neither fires after the screen
 * is gone.
 */
package com.dalletra.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.services.PointIncrement_BG;

public class QuickPayMS extends AppCompatActivity {
     public TextView r_heading;
    public TextView r_subheading;
    public TextView timer,v_text1,v_text2,inst;
   /**
    * Created in onCreate on the main thread, so the re-enable runnable posted to it runs on the UI
    * thread where it may touch the button.
    */
   Handler  handler;
    Runnable enableVerifyRunnable;
    NetworkImageView thumbnail;
    Button downloadButton;
   Button verifyButton;
    ImageLoader imageLoader;
    SharedPreferences sp;
    /**
     * Stays null until Verify first succeeds in launching the app; the null checks in
     * onBackPressed and onDestroy depend on that.
     */
    CountDownTimer clocktimer;
    int offer_id,offer_coins;
     String offer_name,offer_package,offer_link,offer_imageurl;

    @Override
    public void onBackPressed() {
        ///// clear timer and its corresponding widget
        super.onBackPressed();
        // Cancelling here, and again in onDestroy, stops a countdown still running from firing
        // onFinish and starting the service after the user has left.
        if (clocktimer!= null){
            clocktimer.cancel();
        }
        if (handler!=null && enableVerifyRunnable != null){
            handler.removeCallbacks(enableVerifyRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_quick_pay_ms);
        // A missing int extra becomes 0 and a missing string becomes null; a null link later makes
        // Uri.parse throw inside the download handler's try block.
        offer_id= getIntent().getIntExtra("O_id",0);
        offer_name= getIntent().getStringExtra("O_name");
        offer_package= getIntent().getStringExtra("O_pn");
        offer_link= getIntent().getStringExtra("O_link");
        offer_imageurl= getIntent().getStringExtra("O_imagelink");
        offer_coins= getIntent().getIntExtra("O_coins",0);
        /// 1. define font type
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"font1.ttf");
        final Typeface typeHeading = Typeface.createFromAsset(getAssets(),"font2.ttf");
        // 2. define image loader
        imageLoader = DownloadData.getInstance(this).getImageLoader();
        /// 3. define shared preferences
         sp = this.getSharedPreferences("Mypref",Context.MODE_PRIVATE);

         ////// defining textviews
        r_heading = (TextView) findViewById(R.id.qp_title);
        r_subheading = (TextView) findViewById(R.id.qp_smalldesc);
        thumbnail = (NetworkImageView) findViewById(R.id.qp_image);
        // The error image is set before setImageUrl, so a failed request shows nopreview.
        thumbnail.setErrorImageResId(R.drawable.nopreview);
        downloadButton= (Button) findViewById(R.id.qp_download);
        verifyButton = (Button) findViewById(R.id.qp_verify);
        timer= (TextView) findViewById(R.id.qp_timer);
        v_text1 = (TextView) findViewById(R.id.verify_point2);
        v_text2 = (TextView) findViewById(R.id.verify_imp);
        inst = (TextView) findViewById(R.id.heading);
        inst.setTypeface(typeHeading);
         ////// set text & images
        r_heading.setTypeface(typeHeading);
        r_subheading.setTypeface(typeFace);

        r_heading.setText(offer_name);

        r_subheading.setText("Earn "+offer_coins+" Coins");
        thumbnail.setImageUrl(offer_imageurl, imageLoader);
        handler= new Handler();

         v_text1.setText("2. When you click on VERIFY, it will launch the downloaded app and you have use it for 2 mins. Then a popup will appear notifying that your coins have been credited.(Please only use VERIFY BUTTON to launch app)");
        v_text2.setText("IMPORTANT: You will get your coins exactly after 2 minutes. That's guaranteed! \nIMPORTANT: Please take some action if possible in the app that will launch.(Action means; completing a tutorial or signing up ) \nIMPORTANT: It is compulsary to use the app for 2 minutes. Failing to do so will result in coin deduction!");

        //// CLICK LISTENERS
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches both a link that no installed app can view and a null link; either case
                // shows the browser toast instead of crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(offer_link));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(QuickPayMS.this,"Make sure you have a internet browser app like chrome installed",Toast.LENGTH_LONG).show();
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer id is turned into a string key; for example, offer 42 looks up key
                // "42", and any non-zero value stored there blocks the offer.
                if (sp.getInt(offer_id+"", 0)==0) {

                    try {
                        // For a package that is not installed this returns null, and startActivity
                        // then throws. The catch shows the download toast, and because the throw
                        // comes first the button is not disabled and no timer starts.
                        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(offer_package);
                        startActivity(LaunchIntent);

                        //// start timer for timer 120 sec
                        //// disable verify button temporarily
                        verifyButton.setEnabled(false);
                        // Runs for 120000 ms and ticks every 1000 ms, so about 120 text updates
                        // happen before onFinish.
                        clocktimer= new CountDownTimer(120000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                //// show seconds only
                                timer.setText("Use launched app for " + "Time: "+ millisUntilFinished / 1000 +"seconds");

                            }

                            @Override
                            public void onFinish() {
                                timer.setText("Offer completed!");
                                Intent i = new Intent(QuickPayMS.this,PointIncrement_BG.class);
                                i.putExtra("coins",offer_coins);
                                // The offer id goes to the service as a string, matching the
                                // string key used for the preference check above.
                                i.putExtra("offer_id",offer_id+"");
                                enableVerifyRunnable = new Runnable() {
                                    @Override
                                    public void run() {                            /// renabling verify button
                                        verifyButton.setEnabled(true);
                                    }
                                };
                                // The button comes back 3.5 s after the countdown ends; the
                                // runnable is stored in a field so that back press and destroy can
                                // remove it if it is still pending.
                                handler.postDelayed(enableVerifyRunnable ,3500);
                                startService(i);
                            }
                        }.start();

                    }
                    catch (Exception e){
                        Toast.makeText(QuickPayMS.this, "Make sure you download the app first",
                                Toast.LENGTH_LONG).show();
                    }
                }
                else
                    {
                    Toast.makeText(QuickPayMS.this, "You have already completed this offer",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Repeats the back-press cleanup for every other way the screen can end, since a pending
        // onFinish or runnable would touch this destroyed activity.
        if (clocktimer!= null){
            clocktimer.cancel();
        }
        if (handler!=null && enableVerifyRunnable != null){
            handler.removeCallbacks(enableVerifyRunnable);
        }
        super.onDestroy();
    }
}

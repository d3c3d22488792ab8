/*
 * Shows the coin balance and a ViewPager of eight tabs. onCreate completes the balance URL with
 * the stored user id, wires the refresh icon, installs the pager and schedules a reminder one day
 * ahead. When prefs mark an install not yet linked, it also starts the referral service. The
 * balance is fetched through the shared Volley queue on every resume and every refresh tap, and a
 * good reply updates both the application-wide count and the on-screen text.
 */
package com.dalletra.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelbetia.InProgressOfferFragment;
import com.pelbetia.PremiumOffersFragment;
import com.services.MyBroadcastReceiver;
import com.services.TrackInstallReferralCommit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the user's coin balance with its refresh control, and the tabs of the app.
 */
public class MainActivity extends AppCompatActivity {

    SharedPreferences sp;
    TextView coinsText;
    /**
     * Base of the balance request. onCreate appends the user id and the JSON path, so the URL is
     * only complete after onCreate.
     */
    String URL = "https://adscendmedia.com/adwall/api/publisher/YOUR_PUBLISHER_ID/profile/YOUR_PROFILE_ID/user/";
    int sockettimeout = 60000;

    /**
     * Each tab's fragment is created once per activity instance. Position i of tabs pairs with the
     * title resource at position i of titles, so both arrays must keep the same length and order.
     */
    final Fragment[] tabs = {new EarnCoinsFragment(), new PremiumOffersFragment(), new InProgressOfferFragment(),
            new ScratchCardFragment(), new RedeemCoinsFragment(), new InviteFragment(), new RelaxBrainFragment(),
            new MoreFragment()};
    final int[] titles = {R.string.main_activity_s1, R.string.main_activity_s2, R.string.main_activity_s3,
            R.string.main_activity_s4, R.string.main_activity_s5, R.string.main_activity_s6,
            R.string.main_activity_s7, R.string.main_activity_s8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        sp = getSharedPreferences("Mypref", MODE_PRIVATE);
        // With a stored id of abc the URL ends in user/abc/transactions.json. With no id stored it
        // ends in user/0/transactions.json.
        URL = URL + sp.getString("uniqueid", "0") + "/transactions.json";
        coinsText = (TextView) findViewById(R.id.textView);
        ImageView refresh = (ImageView) findViewById(R.id.imagebutton1);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCoins();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With this behavior only the tab on screen reaches the resumed state, and the other tabs
        // stop at started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });

        setDailyReminder();
        // TrackInstallCommit stores 0 once an install is recorded; linking it to this user stores 1.
        if (sp.getInt("recordreferral", 1) == 0) {
            startService(new Intent(this, TrackInstallReferralCommit.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCoins();
    }

    // The first alarm of MyBroadcastReceiver, which sets each next one itself.
    void setDailyReminder() {
        // The fixed request code and the same receiver intent yield the same PendingIntent each
        // time, so am.set replaces an alarm already scheduled with it instead of adding a second
        // one.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 234324243,
                new Intent(this, MyBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires one day (86,400,000 ms) from now in wall-clock time and wakes the device if it is
        // asleep. Each onCreate pushes the alarm back to a full day again.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, sender);
    }

    void refreshCoins() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The count is read as text and parsed, so "250" becomes 250. An absent key or
                    // non-numeric text is caught below and leaves both stored and shown balance
                    // unchanged.
                    int coins = Integer.parseInt(response.getString("currency_count"));
                    ((MyAppinit) getApplication()).setCoinscount(coins);
                    coinsText.setText(coins + " " + getString(R.string.main_act_s1));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
            }
        });
        // Zero retries means a single attempt that may wait up to 60 seconds before the error
        // listener shows its toast.
        request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(request);
    }
}

/*
 * Robolectric tests of MainActivity: its coin label, its eight-page pager, its refresh button and
 * the work it schedules at start-up. Balances are set on the test server with Host.newUser and
 * Host.credit, and the test waits for the label to show them. The start-up test reads the alarm
 * and the started service that Robolectric records, which depend on the recordreferral preference.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.services.MyBroadcastReceiver;
import com.services.TrackInstallReferralCommit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void server() {
        Host.startServer();
    }

    @Test
    public void tabsBalanceAndRefresh() throws Exception {
        String id = Host.newUser("US");
        Host.credit(id, 250);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView coins = main.findViewById(R.id.textView);
        // The label shows the server balance with a coins suffix, and the same number reaches the
        // application's coin count: 250 credited shows as 250 coins.
        until(() -> coins.getText().toString().equals("250 coins"));
        assertEquals(250, ((MyAppinit) main.getApplication()).getCoinscount());

        ViewPager pager = main.findViewById(R.id.pager);
        // Page titles in pager order. Host.tab must return a view for every index, so a page that
        // is removed or reordered fails here.
        String[] titles = {"Earn", "Premium", "In Progress", "Scratch", "Redeem", "Invite", "Relax", "More"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertNotNull(Host.tab(main, i));
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }

        // After 5 more coins are credited, the refresh button at imagebutton1 refetches the
        // balance and the label moves from 250 to 255 coins.
        Host.credit(id, 5);
        main.findViewById(R.id.imagebutton1).performClick();
        until(() -> coins.getText().toString().equals("255 coins"));
    }

    @Test
    public void setsTheFirstReminderAndLinksARecordedInstall() {
        // With recordreferral at 0, start-up schedules an alarm for MyBroadcastReceiver and starts
        // TrackInstallReferralCommit. The alarm's PendingIntent is unwrapped with two shadowOf
        // calls to reach its saved intent.
        prefs().edit().putInt("recordreferral", 0).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MyBroadcastReceiver.class.getName(), alarm.getComponent().getClassName());
        assertEquals(TrackInstallReferralCommit.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // With recordreferral at 1, setup starts no service, so the referral service is not
        // started again.
        prefs().edit().putInt("recordreferral", 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}

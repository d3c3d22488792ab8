/*
 * Robolectric tests of the Earn list. Each test starts from a fresh server user credited 100
 * coins, opens MainActivity and waits until its refresh reports that balance. It then clicks rows
 * found by their text through Host.row. The tests check the daily check-in's once-per-day payout
 * against the stored server date, the screens and intents each row launches, and video rewards on
 * the normal and fallback routes.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.balance;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.row;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.services.PointIncrement_Video_BG;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import javax.net.ssl.SSLHandshakeException;

/** The Earn list's rows, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {
    String id;
    MainActivity main;
    RecyclerView list;

    @Before
    public void openEarnList() throws Exception {
        Host.startServer();
        id = Host.newUser("US");
        Host.credit(id, 100);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for 100 shows that onResume's balance request has come back, so later balance
        // changes come from the rows alone.
        until(() -> ((MyAppinit) main.getApplication()).getCoinscount() == 100);
        list = main.findViewById(R.id.recycle_offers);
    }

    Intent next() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dailyCheckInPaysOncePerServerDay() throws Exception {
        row(list, "Daily Check-in").performClick();
        until(() -> prefs().getLong("check_in_server_date", 0) != 0);
        // The first check-in pays 10, so 100 becomes 110.
        assertEquals(110, balance(id));

        row(list, "Daily Check-in").performClick();
        // A second click on the same day changes nothing on screen, so settle waits a fixed while
        // before checking that the balance stayed at 110.
        Host.settle();
        assertEquals(110, balance(id));

        long lastCheckIn = prefs().getLong("check_in_server_date", 0);
        // Moving the stored date back 25 hours (90,000,000 ms) places the last check-in on an
        // earlier day, so the next click pays again and the balance reaches 120.
        prefs().edit().putLong("check_in_server_date", lastCheckIn - 25 * 3600 * 1000L).commit();
        row(list, "Daily Check-in").performClick();
        until(() -> prefs().getLong("check_in_server_date", 0) >= lastCheckIn);
        assertEquals(120, balance(id));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Each pair holds a row's visible text and the activity that clicking it must start.
        String[][] rows = {{"Instructions", Instructions.class.getName()}, {"Invite Bonus", Invite_Immediate_100.class.getName()},
                {"Quick Pay", QuickPayOffers2.class.getName()}, {"Offer Wall", WebAdscend.class.getName()},
                {"Share on WhatsApp", ShareActivity.class.getName()}, {"Share on Facebook", ShareActivity_fb.class.getName()},
                {"Share on Twitter", ShareActivity_tw.class.getName()}, {"Invite Contest", Invite_Contest_500.class.getName()}};
        for (String[] r : rows) {
            row(list, r[0]).performClick();
            assertEquals(r[1], next().getComponent().getClassName());
        }
        Instructions instructions = Robolectric.buildActivity(Instructions.class).setup().get();
        assertTrue(Host.hasText(instructions.getWindow().getDecorView(), "press Verify to receive your coins"));
    }

    @Test
    public void shareAndRateOpenTheSheetAndTheStore() {
        row(list, "Share the App").performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the app link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://link.example/app"));

        row(list, "Rate Us").performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate Us must open the store page for this package.
        assertEquals("market://details?id=com.dalletra.app", store.getDataString());
    }

    @Test
    public void watchedVideoPaysOneCoin() throws Exception {
        row(list, "Watch a Video").performClick();
        // The toast only announces the reward. The coin itself comes from the started service,
        // which runs just below.
        until(() -> "Click Refresh After 2 or 3 Seconds to Recieve Coins".equals(ShadowToast.getTextOfLatestToast()));
        Host.runStartedServices();
        until(() -> {
            try {
                return balance(id) == 101;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The ledger refuses the TLS handshake: the fallback route credits the whole reward.
        Host.answer("description=vidBG", new NoConnectionError(new SSLHandshakeException("handshake failed")));
        // Any request whose URL contains description=vidBG now fails with a TLS error. The
        // service, given 5 coins, must still credit all 5, taking 101 to 106.
        Robolectric.buildService(PointIncrement_Video_BG.class, new Intent().putExtra("coins", 5).putExtra("offer_id", "vid"))
                .create().startCommand(0, 1);
        until(() -> {
            try {
                return balance(id) == 106;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        ((MyAppinit) main.getApplication()).setCoinscount(0);
        // With the app-wide count at 0 the row shows No Ads instead of a video, and the toast is
        // there at once with no network wait.
        row(list, "Watch a Video").performClick();
        assertEquals("No Ads. Try Again Later!", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the scratch-card tab, run against the local test server that is started
 * before each test. One test swipes across a card until its prize is revealed and credited. The
 * other checks the renewal timer for used cards. The scratch helper feeds raw touch events
 * straight into the card view. The tests then read the app's preferences, the server balance and
 * the latest toast to see the effects.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.balance;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.ScratchTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Before
    public void server() {
        Host.startServer();
    }

    /**
     * Sends one ACTION_DOWN at the left edge on the card's vertical middle, then ACTION_MOVE
     * events every 10 pixels up to and including toX, so toX 20 gives moves at 0, 10 and 20; all
     * events share one timestamp.
     */
    static void scratch(ScratchTextView card, float toX) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, card.getHeight() / 2f, 0));
        for (float x = 0; x <= toX; x += 10) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, card.getHeight() / 2f, 0));
        }
    }

    @Test
    public void scratchingPastSevenPercentRevealsAndCreditsThePrize() throws Exception {
        String id = Host.newUser("US");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.row(Host.tab(main, 3).findViewById(R.id.scratchcardlists), "Scratch Card 3").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ScratchCardRevealActivity screen = Robolectric.buildActivity(ScratchCardRevealActivity.class, open).setup().get();
        ScratchTextView card = screen.findViewById(R.id.scratchview1);
        int prize = Integer.parseInt(card.getText().toString()); // the third card always wins in the US
        assertTrue(prize > 0);

        // A short swipe clears too little of the card, so the stored sc3 state stays at its
        // default 12000; the full-width swipe that follows is enough to store it as 10000, the
        // value the renewal test also seeds for a used card.
        scratch(card, 20);
        assertEquals(12000, prefs().getInt("sc3", 12000));
        scratch(card, card.getWidth());
        assertEquals(10000, prefs().getInt("sc3", 12000));
        // The credit reaches the server asynchronously, so the test waits for the app's toast
        // before checking the server balance and the stored scratch score.
        until(() -> "Coins added! Press refresh to see them".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(prize, balance(id));
        assertEquals(prize, prefs().getInt("sc_score", 0));
        // Drains queued main-looper tasks before checking that the screen holds an interstitial
        // ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.interstitialAd);
    }

    @Test
    public void usedCardsAreRenewedAfterThreeHoursOfServerTime() {
        // All three cards are seeded as used, and the server date is 3630 seconds, just over an
        // hour, in the past, so with a three-hour renewal the toast shows about 1:59:30 left; only
        // the hours and minutes are matched.
        prefs().edit().putInt("sc1", 10000).putInt("sc2", 10000).putInt("sc3", 10000).putInt("openedall", 10000)
                .putLong("sc_server_date", System.currentTimeMillis() - 3630 * 1000L).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = Host.tab(main, 3), renew = tab.findViewById(R.id.button5);
        RecyclerView cards = tab.findViewById(R.id.scratchcardlists);
        assertEquals(View.VISIBLE, renew.getVisibility());
        renew.performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("New cards in 1:59:"));

        // Moving the date three hours and a minute back makes the cards due, so the next click
        // sets openedall to 12000, hides the renew button and lists the three cards again.
        prefs().edit().putLong("sc_server_date", System.currentTimeMillis() - 3 * 3600 * 1000L - 60000).commit();
        renew.performClick();
        until(() -> prefs().getInt("openedall", 0) == 12000);
        assertEquals(View.GONE, renew.getVisibility());
        assertEquals(3, cards.getAdapter().getItemCount());
    }
}

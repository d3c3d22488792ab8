/*
 * Robolectric tests of the premium offers tab, the offers-in-progress tab and the offer details
 * screen, run against the local test server with a fresh US user created before each test. Rows
 * are found by their title and checked for text. Clicks are followed through the intent the screen
 * starts, and the details screen is built from that intent. The last test holds the offer server's
 * answers on a latch until the screen is destroyed, then checks that the late failures show no
 * toast.
 */
package com.pelbetia;

import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.dalletra.app.Host;
import com.dalletra.app.MainActivity;
import com.dalletra.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

/** The premium offers tab, the offers in progress and an offer's details. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Id of the user created before each test; the tracking links asserted below end with it.
     */
    String id;

    @Before
    public void server() throws Exception {
        Host.startServer();
        id = Host.newUser("US");
    }

    @Test
    public void premiumOffersAreRankedWithPromosAndStartOpensTheTrackingLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Host.tab(main, 1).findViewById(R.id.recylerview_winners_list);
        until(() -> list.getAdapter() != null);
        // Exactly two offers are listed, Farm Tycoon with its 3x bonus and payout text first and
        // Castle Quest with 2x second.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = Host.row(list, "Farm Tycoon");
        assertTrue(Host.hasText(first, "3x bonus") && Host.hasText(first, "$5.0 +$15.0"));
        assertTrue(Host.hasText(list.getChildAt(1), " Castle Quest"));
        assertTrue(Host.hasText(list.getChildAt(1), "2x bonus"));

        first.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // A new offer opens the details with offertype new; the in-progress test below expects
        // inprogress, a CONTINUE button and four steps instead.
        assertEquals("new", open.getStringExtra("offertype"));
        OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class, open).setup().get();
        assertEquals(2, details.recyclerView.getAdapter().getItemCount());
        assertTrue(Host.hasText(Host.row(details.recyclerView, "Start playing and reach level 5"), "+1000 coins"));
        // Starting the offer opens offer 9002's tracking link with the user id appended, and logs
        // a Singular event naming that offer.
        details.bidbutton.performClick();
        String link = shadowOf(details).getNextStartedActivity().getDataString();
        assertEquals("https://api.mychips.io/click/9002/" + id, link);
        assertTrue(ShadowLog.getLogsForTag("Singular").get(0).msg.contains("Clicked_Offer_Started offer_id 9002"));
    }

    @Test
    public void offersInProgressAreTheOnesStarted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View inProgress = Host.tab(main, 2);
        TextView empty = inProgress.findViewById(R.id.winners_text1);
        // Before any tracking link has been opened, the in-progress tab shows its empty text.
        until(() -> "No Active Offers Yet".equals(empty.getText().toString()));

        // Opening the link marks offer 9001 as started for this user, so a MainActivity built
        // afterwards lists it as in progress.
        Host.fetch("GET", "https://api.mychips.io/click/9001/" + id, null); // the browser opens the tracking link
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Host.tab(again, 2).findViewById(R.id.recylerview_winners_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = Host.row(list, "Castle Quest");
        // The row shows progress as earned/total coins, here 150 of 1200, with two days remaining;
        // the details header repeats 150/1200.
        assertTrue(Host.hasText(row, "150/1200 coins") && Host.hasText(row, "2 days left"));
        row.performClick();
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals("inprogress", open.getStringExtra("offertype"));
        OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class, open).setup().get();
        assertEquals("150/1200", details.subtext.getText().toString());
        assertEquals("CONTINUE", details.bidbutton.getText().toString());
        assertEquals(4, details.recyclerView.getAdapter().getItemCount());
        // The last of the four steps is shown locked until the earlier tasks are done.
        assertTrue(Host.hasText(Host.row(details.recyclerView, "Complete the tasks above first"), "Locked"));
    }

    @Test
    public void aLoadThatFailsAfterTheUserLeftIsDropped() throws Exception {
        // Every answer from api.mychips.io blocks on the latch on the server thread until the
        // screen has been destroyed, and then fails with a Volley TimeoutError.
        CountDownLatch left = new CountDownLatch(1);
        Host.answer("api.mychips.io", (Supplier<Object>) () -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new TimeoutError();
        });
        try {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            Host.tab(screen.get(), 2);
            // Waits until two requests to that host have been sent, so both are still pending when
            // the activity is paused, stopped and destroyed.
            until(() -> Host.requested.stream().filter(url -> url.contains("api.mychips.io")).count() == 2);
            screen.pause().stop().destroy();
        } finally {
            // Released in finally so the blocked server threads are freed even if a step above
            // fails.
            left.countDown();
        }
        // Settling lets the delayed timeouts reach the destroyed screen; none of them may produce
        // a toast.
        Host.settle();
        assertNull(ShadowToast.getLatestToast());
    }
}

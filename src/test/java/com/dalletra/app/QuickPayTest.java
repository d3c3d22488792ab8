/*
 * Robolectric tests of QuickPayOffers2 and its detail screen QuickPayMS2. The helper open sets the
 * application's coin count before building the list, because the count decides whether offers
 * appear or only the wall button b3 and the label tv. The helper titles flattens Offers_Data into
 * name=coins pairs, so the merge, filter and sort results can be checked as one string. The verify
 * test follows one offer from the list through download link, install, app launch and the queued
 * credit job to a single balance change.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.balance;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.services.PointIncrement_BG_JIS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
    @Before
    public void server() {
        Host.startServer();
    }

    /**
     * The coin count must be set before setup because the screen applies it while being built:
     * open(2101) for a US user shows b3 with no wait.
     */
    static QuickPayOffers2 open(int coins) {
        ((MyAppinit) RuntimeEnvironment.getApplication()).setCoinscount(coins);
        return Robolectric.buildActivity(QuickPayOffers2.class).setup().get();
    }

    /**
     * Joins each offer as name=coins in list order, separated by spaces, so one offer gives
     * "Solitaire Classic=26". An empty list gives an empty string after trim.
     */
    static String titles(QuickPayOffers2 screen) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < screen.Offers_Data.size(); i++) {
            out.append(screen.Offers_Data.get(i).getOffer_name()).append('=').append(screen.Offers_Data.get(i).getOffer_coins()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void usOffersAreMergedFilteredAndSortedByCoins() throws Exception {
        Host.newUser("US");
        QuickPayOffers2 screen = open(500);
        until(() -> screen.recyclerView.getAdapter() != null);
        // Offers from the feeds arrive merged and sorted by coins, from 50 down to 35.
        assertEquals("Merge Garden: reach level 10=50 Puzzle Town=45 Word Quest=37 Daily Sudoku=35 BlackJack 21=35", titles(screen));
        Host.row(screen.recyclerView, "Word Quest");
        // Below the limit the wall button b3 stays invisible.
        assertEquals(View.INVISIBLE, screen.b3.getVisibility());
    }

    @Test
    public void elsewhereOnlyTheListedOffersOfTheFirstSourceShow() throws Exception {
        Host.newUser("GB");
        // A GB user at 1800 coins sees only the listed offers of the first source, here a single
        // offer worth 26.
        QuickPayOffers2 screen = open(1800);
        until(() -> screen.recyclerView.getAdapter() != null);
        assertEquals("Solitaire Classic=26", titles(screen));
    }

    @Test
    public void overTheCoinLimitOnlyTheOfferWallIsOffered() throws Exception {
        Host.newUser("US");
        // A US user at 2101 and a GB user at 1801 see b3 and tv, while a GB user at 1800 does not,
        // so the GB limit lies between 1800 and 1801. Clicking b3 opens WebAdscend.
        QuickPayOffers2 us = open(2101);
        assertEquals(View.VISIBLE, us.b3.getVisibility());
        assertEquals(View.VISIBLE, us.tv.getVisibility());
        us.b3.performClick();
        assertEquals(WebAdscend.class.getName(), shadowOf(us).getNextStartedActivity().getComponent().getClassName());
        Host.newUser("GB");
        assertEquals(View.VISIBLE, open(1801).b3.getVisibility());
        assertEquals(View.INVISIBLE, open(1800).b3.getVisibility());
    }

    @Test
    public void verifyLaunchesTheInstalledAppAndCreditsItsCoinsOnce() throws Exception {
        String id = Host.newUser("US");
        QuickPayOffers2 list = open(500);
        until(() -> list.recyclerView.getAdapter() != null);
        Host.row(list.recyclerView, "Word Quest").performClick();
        Intent offer = shadowOf(list).getNextStartedActivity();
        assertEquals(QuickPayMS2.class.getName(), offer.getComponent().getClassName());
        QuickPayMS2 screen = Robolectric.buildActivity(QuickPayMS2.class, offer).setup().get();

        // Download opens the offer's tracking link even before install. Verify before install only
        // shows a toast.
        screen.downloadButton.performClick();
        assertEquals("https://link.example/mv/3101?s=1&aff_sub3=null1&aff_sub4=null2", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.verifyButton.performClick();
        assertEquals("Make sure you download the app first", ShadowToast.getTextOfLatestToast());

        // After install, verify launches the app and queues a PointIncrement_BG_JIS job through
        // JobScheduler.
        RewardsTest.install("com.example.wordquest");
        screen.verifyButton.performClick();
        assertEquals("com.example.wordquest", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        JobScheduler jobs = (JobScheduler) screen.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(PointIncrement_BG_JIS.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // Robolectric's JobScheduler keeps the job but not its work item: run the item QuickPayMS2 enqueued.
        Intent work = new Intent(screen, PointIncrement_BG_JIS.class).putExtra("coins", 37).putExtra("offer_id", "og3101").putExtra("credit", 1);
        // The service is created by Robolectric. onHandleWork, which is protected in
        // JobIntentService, is invoked by reflection with 37 coins, offer og3101 and credit 1.
        PointIncrement_BG_JIS service = Robolectric.buildService(PointIncrement_BG_JIS.class).create().get();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, work);
        // Completion shows as the og3101 flag set to 1 in preferences, and the server balance then
        // reads 37.
        until(() -> prefs().getInt("og3101", 0) == 1);
        assertEquals(37, balance(id));

        // A fresh detail screen on the same intent reads that flag and refuses a second credit.
        QuickPayMS2 again = Robolectric.buildActivity(QuickPayMS2.class, offer).setup().get();
        again.verifyButton.performClick();
        assertEquals("You have already completed this offer", ShadowToast.getTextOfLatestToast());
    }
}

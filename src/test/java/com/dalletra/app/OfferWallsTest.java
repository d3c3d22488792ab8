/*
 * Robolectric tests of the offer wall screens and the offer lists fed by partner answers on the
 * test server. Each test builds a screen, waits for its RecyclerView adapter, finds a row by its
 * text and checks the link that row opens, whose query carries the user id. The older QuickPay
 * tests also set the application's coin count. Together with the Country_code preference and a
 * forced server error, that count decides which list is shown. One test advances the main looper
 * past two minutes and runs started services to reach the credit.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.balance;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.ServerError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The offer walls and the other offer lists. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallsTest {
    /**
     * Made in server for a US user. The expected links embed it.
     */
    String id;

    @Before
    public void server() throws Exception {
        Host.startServer();
        id = Host.newUser("US");
    }

    @Test
    public void offerWallLoadsWithMyIdsAndTappedLinksGoToTheBrowser() {
        WebAdscend wall = Robolectric.buildActivity(WebAdscend.class).setup().get();
        WebView web = wall.findViewById(R.id.webView);
        // The wall address carries the user id as subid1 and the values null1 and null2 as subid3
        // and subid4.
        String url = "https://adscendmedia.com/adwall/publisher/PUBLISHER_ID/profile/PROFILE_ID?subid1=" + id + "&subid3=null1&subid4=null2";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The test calls the WebViewClient directly instead of tapping. The client hands the link
        // to an outside VIEW activity rather than loading it in the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://link.example/offer/1");
        Intent browser = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://link.example/offer/1", browser.getDataString());

        // At setup ChoiceActivity opens the same wall address with a VIEW intent.
        ChoiceActivity inBrowser = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        assertEquals(url, shadowOf(inBrowser).getNextStartedActivity().getDataString());
        OfferWallActivity screen = Robolectric.buildActivity(OfferWallActivity.class).setup().get();
        assertTrue(Host.hasText(screen.getWindow().getDecorView(), "Complete offers from our partners"));
    }

    @Test
    public void adgemWallShowsTheListedEngagementOffersAndOpensTheirLinks() {
        OfferToroOfferWall wall = Robolectric.buildActivity(OfferToroOfferWall.class).setup().get();
        until(() -> wall.recyclerView.getAdapter() != null);
        // The feed yields exactly one row, so a second listed offer would fail this count.
        assertEquals(1, wall.recyclerView.getAdapter().getItemCount());
        View row = Host.row(wall.recyclerView, "Survey Club - Adgem");
        assertTrue(Host.hasText(row, "Earn 120 Coins") && Host.hasText(row, "Answer 3 surveys"));
        row.performClick();
        // The row's link receives the user id as p, with c1 and c2 appended.
        assertEquals("https://link.example/ag/5003?p=" + id + "&c1=null1&c2=null2", shadowOf(wall).getNextStartedActivity().getDataString());
    }

    @Test
    public void emailOffersOpenTheirTaggedLink() {
        QuickPayOffers3_submits list = Robolectric.buildActivity(QuickPayOffers3_submits.class).setup().get();
        until(() -> list.recyclerView.getAdapter() != null);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        Host.row(list.recyclerView, "Win a Gift Card").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The row passes its coin value of 150 to the detail screen as O_coins. The download
        // button then opens the tagged link with the user id as sid.
        assertEquals(150, open.getIntExtra("O_coins", 0));
        QuickPayMS3 screen = Robolectric.buildActivity(QuickPayMS3.class, open).setup().get();
        screen.downloadButton.performClick();
        assertEquals("https://link.example/awm/8101?a=1&sid=" + id + "&sid2=null1&sid3=null2",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void olderQuickPayCreditsAfterTwoMinutesOfUse() throws Exception {
        ((MyAppinit) RuntimeEnvironment.getApplication()).setCoinscount(500);
        // A balance of 500 is set on the application before the list is built, because the older
        // list chooses its source by coin count.
        QuickPayOffers list = Robolectric.buildActivity(QuickPayOffers.class).setup().get();
        until(() -> list.recyclerView.getAdapter() != null);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        Host.row(list.recyclerView, "Bubble Pop").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        QuickPayMS screen = Robolectric.buildActivity(QuickPayMS.class, open).setup().get();
        // install registers the package and a launcher activity, so verify can launch it.
        RewardsTest.install("com.example.bubblepop");
        screen.verifyButton.performClick();
        assertEquals("com.example.bubblepop", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        // Advancing the main looper by 121 seconds passes the two-minute use window. The credit
        // then runs through Host.runStartedServices, after which the flag under offer id 401 is 1
        // and the balance is 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Host.runStartedServices();
        until(() -> prefs().getInt("401", 0) == 1);
        assertEquals(30, balance(id));
        // A second verify is refused once the flag under 401 is set.
        screen.verifyButton.performClick();
        assertEquals("You have already completed this offer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderQuickPayListsDependOnCountryAndCoins() throws Exception {
        // PH at 500 coins lists one offer worth 37 coins. GB with the first feed failing shows the
        // same title at 25. At 0 coins the built-in list of 9 offers is shown.
        prefs().edit().putString("Country_code", "PH").commit();
        ((MyAppinit) RuntimeEnvironment.getApplication()).setCoinscount(500);
        QuickPayOffers mobligo = Robolectric.buildActivity(QuickPayOffers.class).setup().get();
        until(() -> mobligo.recyclerView.getAdapter() != null);
        assertEquals(1, mobligo.recyclerView.getAdapter().getItemCount());
        assertTrue(Host.hasText(Host.row(mobligo.recyclerView, "Street Racer"), "Earn 37 Coins"));

        prefs().edit().putString("Country_code", "GB").commit();
        Host.answer("api.adscendmedia.com", new ServerError()); // Adscend fails: Mobligo's list instead
        QuickPayOffers fallback = Robolectric.buildActivity(QuickPayOffers.class).setup().get();
        until(() -> fallback.recyclerView.getAdapter() != null);
        assertTrue(Host.hasText(Host.row(fallback.recyclerView, "Street Racer"), "Earn 25 Coins"));

        ((MyAppinit) RuntimeEnvironment.getApplication()).setCoinscount(0);
        QuickPayOffers builtIn = Robolectric.buildActivity(QuickPayOffers.class).setup().get();
        until(() -> builtIn.recyclerView.getAdapter() != null);
        assertEquals(9, builtIn.recyclerView.getAdapter().getItemCount());
    }
}

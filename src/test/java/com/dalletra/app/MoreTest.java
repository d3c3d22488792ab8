/*
 * Robolectric tests of MainActivity's More and Relax tabs and of StatisticsActivity. Setup creates
 * a US user on the test server and builds MainActivity. The helpers tab and next wrap Host.tab and
 * the next started activity, so each row click can be checked against the intent it starts. Mail
 * rows are checked for a subject built from the user id, game screens for the address they open,
 * and statistics for per-level sums of posted ledger entries.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More and Relax tabs, and the statistics screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Id of the user made in open, read back in the mail subjects and in the ledger address.
     */
    String id;
    MainActivity main;

    @Before
    public void open() throws Exception {
        Host.startServer();
        id = Host.newUser("US");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    View tab(int index) {
        return Host.tab(main, index);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call consumes
     * one start and calls must follow the clicks in order.
     */
    Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void moreRowsOpenAccountTermsAndFilledMails() {
        // The More tab is page 7. Its rows are picked with Host.row by their label text, not by
        // position.
        RecyclerView rows = tab(7).findViewById(R.id.recycle_offers);
        Host.row(rows, "Contact Us").performClick();
        // Mail rows start an intent that wraps the send intent in EXTRA_INTENT. The subject is the
        // user id, two spaces, then 109US, so an id abc gives "Customer id: abc  109US".
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Customer id: " + id + "  109US", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Host.row(rows, "Delete My Data").performClick();
        Intent delete = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Customer id: " + id + "  109US Data Deletion Request", delete.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I kindly request my data to be deleted", delete.getStringExtra(Intent.EXTRA_TEXT));

        // Each pair is a row label and the class of the activity it must open, checked in one
        // loop.
        String[][] screens = {{"My Account", AccountInfoActivity.class.getName()}, {"Privacy Policy", PrivacyPolicyActivity.class.getName()},
                {"Terms of Service", ToSActivity.class.getName()}, {"Data Use", DataUseActivity.class.getName()}};
        for (String[] s : screens) {
            Host.row(rows, s[0]).performClick();
            assertEquals(s[1], next().getComponent().getClassName());
        }
    }

    @Test
    public void relaxOpensTheGameSite() {
        // Relax is page 6. Its start button opens ChoiceActivity2, which sends a VIEW intent for
        // the game site during setup.
        tab(6).findViewById(R.id.startgame).performClick();
        assertEquals(ChoiceActivity2.class.getName(), next().getComponent().getClassName());
        ChoiceActivity2 choice = Robolectric.buildActivity(ChoiceActivity2.class).setup().get();
        Intent site = shadowOf(choice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://games.gamezop.com/?id=GAMEZOP_ID", site.getDataString());

        // WebGameActivity loads the same address in its own WebView rather than handing it to a
        // browser.
        WebGameActivity games = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        assertEquals("https://games.gamezop.com/?id=GAMEZOP_ID", shadowOf((WebView) games.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void statisticsSumTheLevelEarningsOfTheLedger() throws Exception {
        // Entries are posted straight to the ledger endpoint with an amount and a description. The
        // level1 entries sum to 50 + 25 = 75, the level2 entry gives 10, and the sc entry of 99 is
        // counted in neither row.
        String ledger = "https://adscendmedia.com/adwall/api/publisher/P/profile/P/user/" + id + "/transactions.json?currency_adjustment=";
        Host.fetch("POST", ledger + "50&description=level1", null);
        Host.fetch("POST", ledger + "25&description=level1", null);
        Host.fetch("POST", ledger + "10&description=level2", null);
        Host.fetch("POST", ledger + "99&description=sc", null);
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        RecyclerView list = stats.findViewById(R.id.stats_list);
        until(() -> list.getAdapter() != null);
        assertTrue(Host.hasText(Host.row(list, "LEVEL 1 EARNING"), "COINS EARNED: 75"));
        assertTrue(Host.hasText(Host.row(list, "LEVEL 2 EARNING"), "COINS EARNED: 10"));
    }
}

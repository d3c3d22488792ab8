/*
 * Robolectric tests of the redeem tab and RewardRequestForm. A reward click checks the server
 * balance against the reward's price and, when it is enough, starts the form for a result with
 * COINS_SPEND. addtoBackendQ then checks the address, files the request and deducts the coins, and
 * the form finishes with result 200. Host.answer overrides single endpoints to drive the refused
 * and half-done paths, and null restores them. The last test clears preferences between cases to
 * check which reward list the settings pick.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.balance;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    @Before
    public void server() {
        Host.startServer();
    }

    static RecyclerView redeemList(MainActivity main) {
        // Redeem is page 4 of the pager, and its list view is recycle_reward.
        return Host.tab(main, 4).findViewById(R.id.recycle_reward);
    }

    @Test
    public void aRewardNeedsEnoughCoinsThenFilesThePayoutAndDeducts() throws Exception {
        String id = Host.newUser("US");
        Host.credit(id, 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = redeemList(main);
        // 2000 coins is below the 2500 price, so the click only shows a toast.
        Host.row(list, "$15 PayPal Cash").performClick();
        until(() -> "You do not have enough coins for this reward".equals(ShadowToast.getTextOfLatestToast()));

        // Adding 1000 coins gives 3000, which is enough. The form is started for a result, and the
        // test builds it by hand from that intent.
        Host.credit(id, 1000);
        Host.row(list, "$15 PayPal Cash").performClick();
        until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent form = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("2500", form.getStringExtra("COINS_SPEND"));
        RewardRequestForm screen = Robolectric.buildActivity(RewardRequestForm.class, form).setup().get();
        // An empty address is rejected with a toast.
        screen.addtoBackendQ(null);
        assertEquals("Enter your PayPal e-mail or gift card address", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.paypalid)).setText("me@mail.example");
        screen.addtoBackendQ(null);
        // On success the form finishes with result code 200, and the balance is 3000 - 2500 = 500.
        until(screen::isFinishing);
        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals(500, balance(id));
    }

    @Test
    public void aRefusedOrHalfDoneRequestSaysSoAndCanBeSentAgain() throws Exception {
        String id = Host.newUser("US");
        Host.credit(id, 3000);
        // The form is built directly from the extras the redeem tab would send.
        Intent form = new Intent().putExtra("COINS_SPEND", "2500").putExtra("GIFTNAME", "paypal15");
        RewardRequestForm screen = Robolectric.buildActivity(RewardRequestForm.class, form).setup().get();
        ((EditText) screen.findViewById(R.id.paypalid)).setText("me@mail.example");
        // A requestCode of "0" in the putRequest answer is treated as a refusal: a retry toast
        // appears and the progress dialog is closed.
        Host.answer("putRequest", "{\"requestCode\": \"0\"}");
        screen.addtoBackendQ(null);
        until(() -> "Something went wrong. Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.pd.isShowing());

        // The request is accepted but both deduction endpoints time out. The toast reports the
        // request as sent without the deduction, and the dialog is closed again.
        Host.answer("putRequest", null);
        Host.answer("transactions.json?api_key", new TimeoutError());
        Host.answer("surveys_adjustpoints", new TimeoutError());
        screen.addtoBackendQ(null);
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("Your request has been sent, but your coins could not be deducted"));
        assertFalse(screen.pd.isShowing());

        Host.answer("transactions.json?api_key", null);
        Host.answer("surveys_adjustpoints", null);
        // With every answer restored, a third send succeeds. The last request logged is the -2500
        // adjustment on the user's ledger, leaving 500.
        screen.addtoBackendQ(null);
        until(screen::isFinishing);
        assertEquals(500, balance(id));
        String deduction = "/user/" + id + "/transactions.json?api_key=YOUR_API_KEY&currency_adjustment=-2500";
        assertTrue(Host.requested.get(Host.requested.size() - 1).endsWith(deduction));
    }

    @Test
    public void theRewardListFollowsTheUsersSettings() {
        // The first reward of each list, and the settings that choose it; a later setting wins.
        String[][] cases = {{"$15 PayPal Cash"}, {"$5 PayPal Cash", "setting 12_for_users"},
                {"$7 Paypal Cash", "setting 16_for_users"}, {"$1 Amazon Gift Card", "setting 12_for_users", "setting 19_for_users"},
                {"$2 Paypal Cash", "setting 19_for_users", "setting 25_for_users"}};
        // For each case preferences are cleared, each named setting is stored as 1, and a new
        // MainActivity is built before the first child row is checked.
        for (String[] c : cases) {
            prefs().edit().clear().commit();
            for (int i = 1; i < c.length; i++) prefs().edit().putInt(c[i], 1).commit();
            RecyclerView list = redeemList(Robolectric.buildActivity(MainActivity.class).setup().get());
            Host.row(list, "coins");
            assertTrue(c[0], Host.hasText(list.getChildAt(0), c[0]));
        }
        // With no settings the default list includes the $35 gift card for 5000 coins.
        prefs().edit().clear().commit();
        RecyclerView list = redeemList(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(Host.hasText(Host.row(list, "$35 Walmart Gift Card"), "Exchange 5000 coins for a $35 Walmart Gift Card"));
    }
}

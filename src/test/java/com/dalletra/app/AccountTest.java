/*
 * Robolectric tests of account setup and recovery, run against the server that Host starts afresh
 * before each test. They cover a first launch that registers an id and backs it up with a PIN.
 * They also cover restoring another account from its invite code and PIN, with each rejection
 * along the way, and the retry paths and per-country settings of first launch.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.fetch;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.TimeoutError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void server() {
        Host.startServer();
    }

    @Test
    public void newUserIsRegisteredBackedUpAndOpensMain() throws Exception {
        // setup() drives the activity through create, start and resume, which starts its
        // first-launch flow. until then lets the network replies run on the main looper.
        RecoverActivity a = Robolectric.buildActivity(RecoverActivity.class).setup().get();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String id = prefs().getString("uniqueid", "0");
        assertEquals(8, id.length());
        assertEquals("US", prefs().getString("Country_code", ""));
        // The server must now hold a referral record whose referral_id is this same id.
        assertEquals(id, new JSONObject(fetch("GET", "https://api-backend.example/_ah/api/handlert/v1/retrieveRef/" + id, null)).getString("referral_id"));
        // Backup runs in a service that the activity starts, and running it here is what writes
        // the backup record polled next.
        Host.runStartedServices();
        String url = "https://rewards-db.example/backupcodes/" + id + ".json";
        until(() -> {
            try {
                // The server answers with the literal text null until the record exists.
                return !fetch("GET", url, null).equals("null");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String pin = prefs().getString("backupcode", "");
        // The record's i field must equal the app's own md5hash of the PIN stored in prefs.
        assertEquals(new AccountInfoActivity().md5hash(pin), new JSONObject(fetch("GET", url, null)).getString("i"));
    }

    @Test
    public void restoreTakesTheAccountOfAValidCodeAndPin() throws Exception {
        String old = Host.newUser("US");
        // BackupIC run for the old id writes a PIN to prefs and a backup record to the server, and
        // the test waits for both.
        Robolectric.buildService(com.services.BackupIC.class, new Intent().putExtra("invite", old)).create().startCommand(0, 1);
        until(() -> !prefs().getString("backupcode", "").isEmpty());
        String pin = prefs().getString("backupcode", "");
        until(() -> {
            try {
                return !fetch("GET", "https://rewards-db.example/backupcodes/" + old + ".json", null).equals("null");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Clearing prefs drops the old id and PIN, so the next newUser becomes the device's own
        // account.
        prefs().edit().clear().commit(); // a fresh install with an id of its own
        String mine = Host.newUser("US");
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals(mine, ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        EditText code = screen.findViewById(R.id.editText3), pinField = screen.findViewById(R.id.editText4);
        // The checks run in order: empty fields, own code, unknown code, wrong PIN. The first two
        // answer at once, so a plain assert follows them, while the last two need a server reply
        // and are awaited.
        screen.restoreAccount(null);
        assertEquals("Enter the invite code and the PIN", ShadowToast.getTextOfLatestToast());
        code.setText(mine);
        pinField.setText("1");
        screen.restoreAccount(null);
        assertEquals("This is already your invite code", ShadowToast.getTextOfLatestToast());
        code.setText("nosuchid");
        screen.restoreAccount(null);
        until(() -> "No account has this invite code".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(old);
        pinField.setText(pin + "9");
        screen.restoreAccount(null);
        until(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));

        pinField.setText(pin);
        screen.restoreAccount(null);
        // A successful restore switches the stored id to the restored account, copies its PIN,
        // starts SetTime and opens MainActivity.
        until(() -> prefs().getString("uniqueid", "").equals(old));
        assertEquals(pin, prefs().getString("backupcode", ""));
        assertEquals(com.services.SetTime.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLookupOrRegistrationRetriesAndCountryListsChooseTheFlags() throws Exception {
        // Each row holds a country code, the prefs flags that must be 1, and the flags that must
        // read 0. An absent flag also reads 0 through the default.
        String[][] cases = { // country, flags that must be 1, flags that must stay 0
                {"PH", "setting 2_for_newuser,setting 13_for_users,setting 15_for_users,setting 16_for_users", "setting 12_for_users,setting 19_for_users"},
                {"ES", "setting 2_for_newuser,setting 12_for_users,setting 14_for_users", "setting 13_for_users,setting 19_for_users"},
                {"GB", "setting 12_for_users,setting 14_for_users,setting 19_for_users,setting 20_for_users,setting 26_for_users", "setting 2_for_newuser,setting 22_for_users"},
                {"KE", "setting 10_for_users,setting 17_for_users", "setting 2_for_newuser,setting 12_for_users,setting 19_for_users"}};
        try {
            // A TimeoutError with no cause makes registration fail, which must reveal the Retry
            // button b. Clearing the answer afterwards lets later requests reach the server.
            Host.answer("cn_insertRef", new TimeoutError()); // registration times out, with no cause
            RecoverActivity timedOut = Robolectric.buildActivity(RecoverActivity.class).setup().get();
            until(() -> timedOut.b.getVisibility() == android.view.View.VISIBLE);
            Host.answer("cn_insertRef", null);

            // An empty country makes the lookup fail. Setting AU before retry lets the same
            // activity finish and store AU.
            System.setProperty("stub.country", ""); // the lookup fails: Retry shows, and retries
            RecoverActivity failed = Robolectric.buildActivity(RecoverActivity.class).setup().get();
            until(() -> failed.b.getVisibility() == android.view.View.VISIBLE);
            System.setProperty("stub.country", "AU");
            failed.retry(failed.b);
            until(() -> shadowOf(failed).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
            assertEquals("AU", prefs().getString("Country_code", ""));

            for (String[] c : cases) {
                // Prefs are cleared on each pass so every country starts as a new user and no flag
                // carries over from the previous country.
                prefs().edit().clear().commit();
                System.setProperty("stub.country", c[0]);
                RecoverActivity a = Robolectric.buildActivity(RecoverActivity.class).setup().get();
                until(() -> shadowOf(a).peekNextStartedActivity() != null);
                assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                assertEquals(c[0], prefs().getString("Country_code", ""));
                // The message names the country and the flag, so a failure shows which pair broke.
                for (String on : c[1].split(",")) assertEquals(c[0] + " " + on, 1, prefs().getInt(on, 0));
                for (String off : c[2].split(",")) assertEquals(c[0] + " " + off, 0, prefs().getInt(off, 0));
            }
        } finally {
            // Cleared in finally so a failing case cannot leak its country into later tests.
            System.clearProperty("stub.country");
        }
    }
}

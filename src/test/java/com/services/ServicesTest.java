/*
 * Robolectric tests that call the app's broadcast receivers and start its background services
 * directly. They check the effects in the notification and alarm shadows, the stored preferences
 * and the local test server's records. The reminder test reads only the shadows. The other tests
 * use until to wait for asynchronous network work, then read it back through fetch.
 */
package com.services;

import static com.dalletra.app.Host.fetch;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalletra.app.Host;
import com.dalletra.app.WizardActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The reminder, install attribution and the background syncs. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The Robolectric application, passed as the context to the receivers.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        Host.startServer();
    }

    /**
     * Fetches a URL from the test server and tells whether its body contains the text; a failure
     * is rethrown as AssertionError, so the helper can run inside until's lambda.
     */
    static boolean serverHas(String url, String text) {
        try {
            return fetch("GET", url, null).contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dailyReminderNotifiesOpensTheIntroAndSetsTheNextAlarm() {
        new MyBroadcastReceiver().onReceive(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must carry the reminder title and a content intent that
        // opens the intro.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Coinfield is missing you!", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WizardActivity.class.getName(), open.getComponent().getClassName());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
        // The next alarm must fall 24 hours ahead, within a minute's tolerance, and fire this same
        // receiver, so the reminder reschedules itself.
        assertEquals(24 * 3600 * 1000L, next.triggerAtTime - System.currentTimeMillis(), 60000);
        assertEquals(MyBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void installIsRecordedThenLinkedToMyId() throws Exception {
        String id = Host.newUser("US");
        // The referrer extra is URL-encoded; decoded it reads utm_source=partner, target=t77 and
        // cid=c9, and the source is stored as traffic_source right away.
        new TrackInstallReferrer().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dpartner%26target%3Dt77%26cid%3Dc9"));
        assertEquals("partner", prefs().getString("traffic_source", ""));
        // The receiver only starts a service. Running it records the install under partner_t77 for
        // today's dd-MM-yyyy date, keyed by the stored installdata with value 1, and sets
        // recordreferral to 0.
        Host.runStartedServices();
        until(() -> prefs().getInt("recordreferral", -1) == 0);
        String day = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String url = "https://rewards-db.example/Installs/partner_t77/" + day + ".json";
        String key = prefs().getString("installdata", "");
        assertEquals(1, new JSONObject(fetch("GET", url, null)).getInt(key));

        // The commit service then replaces that record's value with the user id and sets
        // recordreferral to 1.
        Robolectric.buildService(TrackInstallReferralCommit.class).create().startCommand(0, 1);
        until(() -> prefs().getInt("recordreferral", -1) == 1);
        assertEquals(id, new JSONObject(fetch("GET", url, null)).getString(key));
    }

    @Test
    public void backgroundSyncsStoreAndSendTheirData() throws Exception {
        prefs().edit().putString("uniqueid", "b5n1c6ve").commit(); // a seeded user with a second referrer
        Robolectric.buildService(SecondRefDownload.class).create().startCommand(0, 1);
        // The service reads by the stored uniqueid and saves the referrer code it finds as
        // second_ref.
        until(() -> prefs().getString("second_ref", "").equals("k3x9q2mz"));

        String id = Host.newUser("US");
        String ledger = "https://adscendmedia.com/adwall/api/publisher/P/profile/P/user/" + id + "/transactions.json?currency_adjustment=";
        // Two transactions are posted to the new user's ledger; after the restore service runs,
        // only og3101 is stored as 1 and sc stays 0.
        fetch("POST", ledger + "40&description=og3101", null);
        fetch("POST", ledger + "5&description=sc", null);
        Robolectric.buildService(RestoreCompletedFeaturedOffers.class).create().startCommand(0, 1);
        until(() -> prefs().getInt("og3101", 0) == 1);
        assertEquals(0, prefs().getInt("sc", 0));

        Robolectric.buildService(CommitChangesBackend.class, new Intent().putExtra("ref_id", id)).create().startCommand(0, 1);
        String update = "https://links-api.example/_ah/api/handlert/v1/twoupdateRef/" + id;
        // The commit for ref_id must lead the server to count two updates for this id.
        until(() -> serverHas(update, "\"updates\":2"));

        Robolectric.buildService(CommitInstallEventBackend.class, new Intent().putExtra("uniqueid", id)
                .putExtra("postdata", "install_ok").putExtra("country", "US")).create().startCommand(0, 1);
        // An empty POST reads the server's current stored count; the install-event service must
        // raise it by at least two.
        int before = new JSONObject(fetch("POST", "https://install-events.example/", "{}")).getInt("stored");
        until(() -> {
            try {
                return new JSONObject(fetch("POST", "https://install-events.example/", "{}")).getInt("stored") >= before + 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}

package com.dalletra.app;

import static com.dalletra.app.Host.fetch;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void server() {
        Host.startServer();
    }

    @Test
    public void newUserIsRegisteredBackedUpAndOpensMain() throws Exception {
        RecoverActivity a = Robolectric.buildActivity(RecoverActivity.class).setup().get();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String id = prefs().getString("uniqueid", "0");
        assertEquals(8, id.length());
        assertEquals("US", prefs().getString("Country_code", ""));
        assertEquals(id, new JSONObject(fetch("GET", "https://api-backend.example/_ah/api/handlert/v1/retrieveRef/" + id, null)).getString("referral_id"));
        Host.runStartedServices();
        String url = "https://rewards-db.example/backupcodes/" + id + ".json";
        until(() -> {
            try {
                return !fetch("GET", url, null).equals("null");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String pin = prefs().getString("backupcode", "");
        assertEquals(new AccountInfoActivity().md5hash(pin), new JSONObject(fetch("GET", url, null)).getString("i"));
    }
}

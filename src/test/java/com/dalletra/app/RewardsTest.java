/*
 * Robolectric tests of the tasks that pay coins for an invited friend, for shares and for a
 * follow. Each task screen refuses to pay until its step is done, then pays through the test
 * server and refuses a second payment. The tests read the server balance with balance, which paid
 * wraps so it can sit inside until. install registers an app with a launcher activity through
 * Robolectric's package manager shadow, so the open methods can launch it.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.balance;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coins for inviting, sharing and following. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    @Before
    public void server() {
        Host.startServer();
    }

    /**
     * Wraps balance for use as a condition. Any exception becomes an AssertionError, so a server
     * failure fails the test instead of being read as unpaid.
     */
    static boolean paid(String id, int coins) {
        try {
            return balance(id) == coins;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void inviteBonusNeedsAFriendAndPaysOnce() throws Exception {
        String id = "p7r2t8wa"; // the seeded user whom one friend names as first referrer
        prefs().edit().putString("uniqueid", id).putString("Country_code", "US").commit();
        // Verify before any refresh sees no friends and asks for the one friend still needed.
        Invite_Immediate_100 screen = Robolectric.buildActivity(Invite_Immediate_100.class).setup().get();
        screen.findViewById(R.id.verify_12h).performClick();
        assertEquals("You still have not invited 1 friend.", ShadowToast.getTextOfLatestToast());

        // Once refresh shows the friend, verify pays 100 coins. A third click is refused and the
        // balance stays at 100.
        screen.findViewById(R.id.refresh_12h).performClick();
        until(() -> ((TextView) screen.findViewById(R.id.invite_friend_count)).getText().toString().equals("1"));
        screen.findViewById(R.id.verify_12h).performClick();
        until(() -> "100 coins added!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, balance(id));

        screen.findViewById(R.id.verify_12h).performClick();
        assertEquals("You have already completed this task!", ShadowToast.getTextOfLatestToast());
        assertEquals(100, balance(id));
    }

    /**
     * Registers pkg with the package manager shadow and adds a launcher entry whose activity is
     * pkg + ".Main". A launch intent for pkg then resolves, and its started component carries that
     * package.
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch,
                new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = pkg;
                    activityInfo.name = pkg + ".Main";
                }});
    }

    @Test
    public void sharingPaysThirtyOnceAfterTheAppWasOpened() throws Exception {
        String id = Host.newUser("US");
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // At setup the share screen puts the invitation text, which holds the user id, on the
        // clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(id));

        // giveCoins before openW is refused. With the messaging app not installed, openW shows a
        // toast instead of starting it.
        screen.giveCoins(null);
        assertEquals("Open the app and share the invitation first", ShadowToast.getTextOfLatestToast());
        screen.openW(null);
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        // Once installed, openW launches it. The next giveCoins pays 30 and sets w_done, and a
        // later call is refused with the balance still at 30.
        install("com.whatsapp");
        screen.openW(null);
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        screen.giveCoins(null);
        until(() -> paid(id, 30));
        until(() -> prefs().getInt("w_done", 0) == 1);
        screen.giveCoins(null);
        assertEquals("You have already completed this task!", ShadowToast.getTextOfLatestToast());
        assertEquals(30, balance(id));
    }

    @Test
    public void facebookAndTwitterSharesPayThirtyEach() throws Exception {
        String id = Host.newUser("US");
        install("com.facebook.katana");
        install("com.twitter.android");
        ShareActivity_fb fb = Robolectric.buildActivity(ShareActivity_fb.class).setup().get();
        fb.openW(null);
        fb.giveCoins(null);
        until(() -> paid(id, 30));
        ShareActivity_tw tw = Robolectric.buildActivity(ShareActivity_tw.class).setup().get();
        // The second screen's giveCoins is also called before its openW. After openW the total
        // reaches 30 + 30 = 60.
        tw.giveCoins(null);
        tw.openW(null);
        tw.giveCoins(null);
        until(() -> paid(id, 60));
    }

    @Test
    public void followingPaysSixtyOnce() throws Exception {
        String id = Host.newUser("US");
        ShareActivity_IG screen = Robolectric.buildActivity(ShareActivity_IG.class).setup().get();
        screen.giveCoins(null);
        assertEquals("Open the app and share the invitation first", ShadowToast.getTextOfLatestToast());
        screen.openW(null);
        // The follow task opens the account page as a VIEW intent rather than launching an app. It
        // then pays 60 once and sets ig_done.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://instagram.com/example_account", page.getDataString());
        screen.giveCoins(null);
        until(() -> paid(id, 60));
        until(() -> prefs().getInt("ig_done", 0) == 1);
        screen.giveCoins(null);
        assertEquals("You have already completed this task!", ShadowToast.getTextOfLatestToast());
    }
}

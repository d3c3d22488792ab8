/*
 * Robolectric tests of the invite tab, the invite contest screen and the contest leaderboards.
 * Host.startServer is called before every test. Each test seeds the user id in shared preferences,
 * builds a real activity and clicks its buttons. It then waits with until for responses to reach
 * the views, and checks toasts, started intents, the clipboard and server data fetched back over
 * HTTP. The contest test swaps one server answer for a Volley timeout to show that invites are
 * kept locally while the contest is unknown, then restores that answer.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.fetch;
import static com.dalletra.app.Host.prefs;
import static com.dalletra.app.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Inviting friends, the invite contest and its leaderboards. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * Calls Host.startServer before every test method, so no test depends on running after
     * another.
     */
    @Before
    public void server() {
        Host.startServer();
    }

    /**
     * Finds the view by id under root and reads its text. A wrong view type fails the cast, and an
     * id not under root gives null and a NullPointerException, so a missing label fails the test
     * loudly.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteTabShowsMyCodeRefreshesCountsSharesAndCopies() {
        // The id is committed before buildActivity because setup runs onCreate, and the tab
        // already shows the id when the assertion below runs with no wait.
        prefs().edit().putString("uniqueid", "k3x9q2mz").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = Host.tab(main, 5);
        assertEquals("k3x9q2mz", text(tab, R.id.ref_id));
        // Before any refresh the count reads 0. The server's value of 1 appears only after the
        // refresh click.
        assertEquals("0", text(tab, R.id.invite_friend_count));

        // Refresh fetches the count asynchronously, so the test waits for the first label to
        // change before it checks the second counter and the success toast.
        tab.findViewById(R.id.invite_download2).performClick();
        until(() -> text(tab, R.id.invite_friend_count).equals("1"));
        assertEquals("1", text(tab, R.id.invite_friend_count2));
        assertEquals("Successfully refreshed", ShadowToast.getTextOfLatestToast());

        // The started activity carries the ACTION_SEND intent in its EXTRA_INTENT, as a chooser
        // does, so the test unwraps it before checking the action and the text with the code.
        tab.findViewById(R.id.share_invite).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Enter my invitation code k3x9q2mz after installing"));
        // The other download button copies the same invitation text to the clipboard. Comparing it
        // with the share text keeps both paths in step.
        tab.findViewById(R.id.invite_download1).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contestShowsDatesAndUploadsMyNewInvites() throws Exception {
        String id = "m4q8s2dc"; // a seeded user whom two friends name as first referrer
        prefs().edit().putString("uniqueid", id).commit();
        Host.answer("Options.json", new TimeoutError()); // the contest is unknown: new invites wait
        // With the options answer failing, refresh still counts the two invites. The count is
        // stored under a preference keyed by the current month and year in MMyyyy form, and no
        // request path contains /Contest/.
        Invite_Contest_500 offline = Robolectric.buildActivity(Invite_Contest_500.class).setup().get();
        offline.findViewById(R.id.refresh_12h).performClick();
        until(() -> text(offline.getWindow().getDecorView(), R.id.invite_friend_count).equals("2"));
        // settle is called so that the preference and the request log are checked after pending
        // work, not while it is still running.
        Host.settle();
        assertEquals(2, prefs().getInt(new SimpleDateFormat("MMyyyy").format(new Date()), 0));
        assertTrue(Host.requested.stream().noneMatch(url -> url.contains("/Contest/")));
        // Passing null clears the override, so the second activity gets the normal options answer.
        Host.answer("Options.json", null);

        Invite_Contest_500 contest = Robolectric.buildActivity(Invite_Contest_500.class).setup().get();
        View root = contest.getWindow().getDecorView();
        // Both contest notes and the heading are filled from the options answer, so the test waits
        // on the second note before reading the others.
        until(() -> text(root, R.id.contestnote2).equals("-> Next contest begins on 1st January"));
        assertEquals("-> All the invites from 1st December will be counted for the contest. Contest ends on 31st December", text(root, R.id.contestnote1));
        assertEquals("FRIENDS INVITED FOR DECEMBER (CONTEST):", text(root, R.id.invite_friend_head2));
        // The entry address is built from the contest key and the user id. Before this screen's
        // refresh the server answers with the text null, so nothing was uploaded while offline.
        String entry = "https://rewards-db.example/Contest/dec2026/" + id + ".json";
        assertEquals("null", fetch("GET", entry, null));

        contest.findViewById(R.id.refresh_12h).performClick();
        until(() -> text(root, R.id.invite_friend_count2).equals("2"));
        // The upload trails the count update, so the test keeps fetching until the entry is no
        // longer null. A failed fetch is rethrown as AssertionError because the condition lambda
        // cannot throw the checked exception.
        until(() -> {
            try {
                return !fetch("GET", entry, null).equals("null");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The uploaded record holds the user id and the two invites counted while offline, so
        // invites held back while the contest was unknown are sent once it is known.
        JSONObject mine = new JSONObject(fetch("GET", entry, null));
        assertEquals(id, mine.getString("id"));
        assertEquals(2, mine.getInt("invite_count"));

        // Verify opens the leaderboard with the contest key and the end text as extras, the same
        // extras the leaderboard test supplies by hand.
        contest.findViewById(R.id.verify_12h).performClick();
        Intent board = shadowOf(contest).getNextStartedActivity();
        assertEquals("dec2026", board.getStringExtra("contest"));
        assertEquals("31st December", board.getStringExtra("end"));
    }

    @Test
    public void leaderboardShowsTheTopFiveMaskedAndThePastWinners() {
        // The leaderboard reads its contest key, end and next texts from the intent, so the test
        // builds that intent directly instead of going through the contest screen.
        Intent open = new Intent().putExtra("end", "31st December").putExtra("next", "1st January").putExtra("contest", "dec2026");
        ContestLeaderBoardActivity board = Robolectric.buildActivity(ContestLeaderBoardActivity.class, open).setup().get();
        until(() -> board.recyclerView.getAdapter() != null);
        // The board has five rows. Each id is shown as four characters followed by four asterisks,
        // and rank 1 has 12 invites.
        assertEquals(5, board.recyclerView.getAdapter().getItemCount());
        View first = Host.row(board.recyclerView, "Rank 1");
        assertTrue(Host.hasText(first, "k3x9****") && Host.hasText(first, "Invites: 12"));
        assertTrue(Host.hasText(Host.row(board.recyclerView, "Rank 5"), "w8e6****"));
        assertEquals("Contest ends on 31st December", text(board.getWindow().getDecorView(), R.id.result_text1));

        // startPreviousWinners is called with null for its View argument. Robolectric only records
        // the started activity, so a ContestResultActivity is then built by hand.
        board.startPreviousWinners(null);
        assertEquals(ContestResultActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        ContestResultActivity results = Robolectric.buildActivity(ContestResultActivity.class).setup().get();
        until(() -> results.recyclerView.getAdapter() != null);
        RecyclerView winners = results.recyclerView;
        // The results screen lists three winners under its heading, with 42 invites at rank 1.
        assertEquals("Winners of November 2026", text(results.getWindow().getDecorView(), R.id.result_text2));
        assertTrue(Host.hasText(Host.row(winners, "Rank 1"), "Invites: 42"));
        assertEquals(3, winners.getAdapter().getItemCount());
    }
}

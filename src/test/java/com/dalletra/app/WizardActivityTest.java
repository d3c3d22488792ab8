/*
 * Robolectric tests that jump the intro pager straight to its last page with setCurrentItem(3) and
 * then act on the consent dialog shown there. Each test checks the stored preferences and the next
 * activity started. Accepting stores hasaccepted, and the got-it button then stores
 * IS_WIZARD_SEEN, after which later launches pass straight to RecoverActivity. Declining finishes
 * the intro without storing consent. The terms test follows the disclaimer's link into the terms
 * list and opens each of its three screens.
 */
package com.dalletra.app;

import static com.dalletra.app.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.redbooth.WelcomeCoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first-run intro, its consent dialog and the terms screens it links to. */
@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

    /**
     * Builds a fresh intro and jumps to index 3, the page where the got-it button appears and the
     * consent dialog is shown; idling the main looper runs the work queued by the jump before the
     * dialog is read.
     */
    static WizardActivity lastPage() {
        WizardActivity a = Robolectric.buildActivity(WizardActivity.class).setup().get();
        ((WelcomeCoordinatorLayout) a.findViewById(R.id.coordinator)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void introThenRecoverAndLaterLaunchesSkipIt() {
        WizardActivity a = Robolectric.buildActivity(WizardActivity.class).setup().get();
        Button got = a.findViewById(R.id.gotit);
        // The got-it button starts hidden and only becomes visible once the last page is reached.
        assertEquals(View.GONE, got.getVisibility());
        assertTrue(Host.hasText(a.findViewById(R.id.coordinator), "Welcome to DalleTra"));
        ((WelcomeCoordinatorLayout) a.findViewById(R.id.coordinator)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, got.getVisibility());
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting stores hasaccepted as 1; the looper is idled first so the click's effects have
        // run before the preference is read.
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt("hasaccepted", 0));
        got.performClick();
        assertEquals(1, prefs().getInt("IS_WIZARD_SEEN", 0));
        assertEquals(RecoverActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // A second launch, with IS_WIZARD_SEEN already stored in the same preferences, forwards to
        // RecoverActivity and finishes at once.
        WizardActivity again = Robolectric.buildActivity(WizardActivity.class).setup().get();
        assertEquals(RecoverActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void declineClosesTheIntroAndTheDialogComesBack() {
        WizardActivity a = lastPage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Declining leaves hasaccepted at 0, so building the intro again and reaching the last
        // page shows the consent dialog anew.
        assertEquals(0, prefs().getInt("hasaccepted", 0));
        lastPage();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void termsLinkOpensTheTermsScreens() {
        WizardActivity a = lastPage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView terms = a.findViewById(R.id.disclaimer);
        android.text.Spanned text = (android.text.Spanned) terms.getText();
        // The disclaimer text carries a clickable span; calling the first span's onClick directly
        // stands in for a tap on the link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowTerms_n_Privacy.class.getName(), next.getComponent().getClassName());

        ShowTerms_n_Privacy list = Robolectric.buildActivity(ShowTerms_n_Privacy.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_offers);
        // Each entry holds a row title, the activity that row must start and a sentence that
        // screen must show.
        String[][] screens = {{"Privacy Policy", PrivacyPolicyActivity.class.getName(), "We do not sell your data"},
                {"Terms of Service", ToSActivity.class.getName(), "One account per person"},
                {"Data Use", DataUseActivity.class.getName(), "Your user id links completed offers"}};
        for (String[] s : screens) {
            Host.row(rows, s[0]).performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(s[1], open.getComponent().getClassName());
            // Each screen is built from the exact intent the row started; its whole window is then
            // searched for the expected sentence, which is also the failure message.
            android.app.Activity shown = Robolectric.buildActivity(classOf(s[1]), open).setup().get();
            assertTrue(s[2], Host.hasText(shown.getWindow().getDecorView(), s[2]));
        }
    }

    /**
     * Turns a class name from the table into an Activity class; a name that does not load fails
     * the test with an AssertionError instead of a checked exception.
     */
    static Class<? extends android.app.Activity> classOf(String name) {
        try {
            return Class.forName(name).asSubclass(android.app.Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

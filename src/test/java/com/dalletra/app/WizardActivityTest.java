package com.dalletra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mivarix.WelcomeCoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {
    @Test
    public void introThenRecover() {
        WizardActivity a = Robolectric.buildActivity(WizardActivity.class).setup().get();
        Button got = a.findViewById(R.id.gotit);
        assertEquals(View.GONE, got.getVisibility());
        ((WelcomeCoordinatorLayout) a.findViewById(R.id.coordinator)).setCurrentItem(3);
        assertEquals(View.VISIBLE, got.getVisibility());
        got.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecoverActivity.class.getName(), next.getComponent().getClassName());
    }
}

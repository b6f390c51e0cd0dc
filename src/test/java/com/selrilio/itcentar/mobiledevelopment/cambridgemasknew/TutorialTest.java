/*
 * Robolectric tests of the tutorial start screen. They page its ViewPager forward and back, open
 * sign-up and log-in from the first page, and check where launch goes according to two saved
 * flags, which persist between launches within one test.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.LoginActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainScreenActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskConnectBluetooth;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SignUpActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends AppRun {

    @Test
    public void pagesForwardPastTwelveAndBackThenOpensSignUpAndLogIn() throws Exception {
        TutorialActivity tutorial = launch();
        ViewPager pager = tutorial.findViewById(R.id.activity_tutorial_viewPager);
        // Each step is followed by idle() so the page change completes before the next one; going
        // out to page 14 and back to 0 means page 0 is left and shown again.
        for (int page = 1; page <= 14; page++) {
            pager.setCurrentItem(page);
            idle();
        }
        for (int page = 13; page >= 0; page--) {
            pager.setCurrentItem(page);
            idle();
        }
        assertEquals(0, pager.getCurrentItem());
        // The page-0 fragment is taken from the activity's own list, and its buttons must still
        // work after the round trip.
        tutorial.tutorialFragments.get(0).getView().findViewById(R.id.fragment_tutorial_screen_button_signUp).performClick();
        assertTrue(next(tutorial) instanceof SignUpActivity);
        tutorial.tutorialFragments.get(0).getView().findViewById(R.id.fragment_tutorial_screen_button_logIn).performClick();
        assertTrue(next(tutorial) instanceof LoginActivity);
    }

    @Test
    public void startGoesOnBySavedFlags() throws Exception {
        // With neither flag saved, the tutorial stays open.
        Activity start = launch();
        assertFalse(start.isFinishing());

        settings().edit().putBoolean("successRegisterInApplicationNotConnectWithMask", true).commit();
        start = launch();
        assertTrue(start.isFinishing());
        assertEquals(SettingUpMaskConnectBluetooth.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // The registration flag is still true here, so reaching the main screen shows that the
        // login flag takes precedence.
        settings().edit().putBoolean("successLoginInApplication", true).commit();
        start = launch();
        assertTrue(start.isFinishing());
        assertEquals(MainScreenActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void pagesForwardAndBack() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_tutorial_viewPager);
        for (int i = 1; i <= 13; i++) {
            pager.setCurrentItem(i, false);
        }
        assertEquals(13, pager.getCurrentItem());
    }
}

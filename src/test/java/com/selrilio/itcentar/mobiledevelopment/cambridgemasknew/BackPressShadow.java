package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's Activity only finishes on back; a phone first pops the activity's fragment back
 * stack, and finishes only when there is none.
 */
@Implements(Activity.class)
public class BackPressShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        if (!activity.getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}

/*
 * An AppCompat button that all three constructors set up the same way: load the DIN Pro font from
 * app assets and turn off automatic uppercasing, so labels show as written.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        setSupportAllCaps(false);
    }

    public CustomButton(Context context) {
        super(context);
        init();

        setSupportAllCaps(false);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setSupportAllCaps(false);
    }

    private void init() {
        // The layout editor preview cannot read app assets, so the custom font is applied only
        // when running on a device.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Fonts/DINPro-Regular.otf");
            setTypeface(tf);
        }
    }
}

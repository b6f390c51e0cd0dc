/*
 * Fourth tutorial page; it only hands its title to the shared page layout.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen;

/**
 * Tutorial page 4.
 */
public class TutorialScreen4Fragment extends TutorialScreenFragment {

    public TutorialScreen4Fragment() {
        super("Get told when the air gets bad");
    }
}

/*
 * First tutorial page; it only hands its title to the shared page layout.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen;

/**
 * Tutorial page 1.
 */
public class TutorialScreen1Fragment extends TutorialScreenFragment {

    public TutorialScreen1Fragment() {
        super("See the air quality where you are");
    }
}

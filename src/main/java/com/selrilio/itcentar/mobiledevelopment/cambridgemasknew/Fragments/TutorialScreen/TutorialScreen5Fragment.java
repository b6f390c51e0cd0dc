/*
 * Last tutorial page; it only hands its title to the shared page layout.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen;

/**
 * Tutorial page 5.
 */
public class TutorialScreen5Fragment extends TutorialScreenFragment {

    public TutorialScreen5Fragment() {
        super("Breathe clean air");
    }
}

/*
 * Second tutorial page; it only passes its title to the shared page layout.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen;

/**
 * Tutorial page 2.
 */
public class TutorialScreen2Fragment extends TutorialScreenFragment {

    public TutorialScreen2Fragment() {
        super("Your mask's smart valve reads every breath");
    }
}

/*
 * Third tutorial page; it only hands its title to the shared page layout.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen;

/**
 * Tutorial page 3.
 */
public class TutorialScreen3Fragment extends TutorialScreenFragment {

    public TutorialScreen3Fragment() {
        super("Know how much filter life is left");
    }
}

/*
 * Checks how the push token from MyFirebaseMessagingService reaches the server. A token handed to
 * the service clears the "notificationActive" preference; a later start of the logged-in app sends
 * the token and sets the preference once the server has it. Starting the app again while the
 * preference is set sends nothing more, and a failed send leaves the preference false so the next
 * resume tries again.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

    private static final String PHONE = "7700900987";

    /** Hands the service a token, as Play services would. */
    private static void newToken(String token) {
        // A real service instance is created and given the token directly, with no messaging
        // backend involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    @Test
    public void theTokenIsSentOnceAndANewOneAgain() throws Exception {
        newToken("token-1");
        enter(R.id.fragment_tutorial_screen_button_logIn, PHONE);
        // The flag turning true marks the moment the server has the token.
        waitFor(() -> settings().getBoolean("notificationActive", false));
        assertEquals(Arrays.asList("token-1"), server.pushTokens(server.account("+44", PHONE)));

        // A restart while the flag is set must not register the same token a second time.
        restart();
        Thread.sleep(300);
        idle();
        assertEquals(1, server.pushTokens(server.account("+44", PHONE)).size());

        newToken("token-2");
        // The new token clears the flag at once, before any restart.
        assertFalse(settings().getBoolean("notificationActive", true));
        restart();
        waitFor(() -> settings().getBoolean("notificationActive", false));
        // Tokens accumulate on the server in the order they were sent.
        assertEquals(Arrays.asList("token-1", "token-2"), server.pushTokens(server.account("+44", PHONE)));
    }

    @Test
    public void withTheServerDownItIsTriedAgainOnTheNextResume() throws Exception {
        enter(R.id.fragment_tutorial_screen_button_logIn, PHONE);
        server.stop();
        newToken("token-1");
        restart();
        Thread.sleep(300);
        idle();
        // With the server stopped, the send fails and the flag stays false, which is what makes
        // the next resume try again.
        assertFalse(settings().getBoolean("notificationActive", false));
        server.listen();
        restart();
        waitFor(() -> settings().getBoolean("notificationActive", false));
        assertEquals(Arrays.asList("token-1"), server.pushTokens(server.account("+44", PHONE)));
    }
}

/*
 * Walks through sign-up and log-in by phone number against the AppRun server, checking where each
 * flow ends up and what it stores. Sign-up saves the country code, number, token and username in
 * the shared preferences. Log-in copies the names held on the server into the local user row. The
 * remaining tests cover a country choice that survives rotation, a resent code replacing the old
 * one, and the input, network and server failures that send nothing or show a toast.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainScreenActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest extends AppRun {

    private static final String PHONE = "7700900123";

    @Test
    public void signUpOpensMaskSetup() throws Exception {
        Activity setup = enter(R.id.fragment_tutorial_screen_button_signUp, PHONE);
        assertTrue(setup instanceof SettingUpMaskActivity);
        // Every saved value must match the account the server created for the same country code
        // and number.
        assertEquals("+44", settings().getString("country_code", null));
        assertEquals(PHONE, settings().getString("phone_num", null));
        assertEquals(server.account("+44", PHONE).getString("token"), settings().getString("token", null));
        assertEquals(server.account("+44", PHONE).getString("username"), settings().getString("username", null));
    }

    @Test
    public void logInOpensMainScreenWithTheServersNames() throws Exception {
        enter(R.id.fragment_tutorial_screen_button_signUp, PHONE);
        // The names are set on the server between sign-up and log-in, so finding them in the local
        // row proves log-in fetched them.
        server.account("+44", PHONE).put("name", "Ada Lovelace").put("first_name", "Ada").put("last_name", "Lovelace");
        Activity main = enter(R.id.fragment_tutorial_screen_button_logIn, PHONE);
        assertTrue(main instanceof MainScreenActivity);
        Cursor user = new DatabaseHelper(main).getFirstCreatedUserAllDataCursor();
        assertEquals("Ada", user.getString(user.getColumnIndex("first_name")));
        assertEquals("Lovelace", user.getString(user.getColumnIndex("last_name")));
        assertEquals("+44", user.getString(user.getColumnIndex("countryCode")));
    }

    @Test
    public void theChosenCountryOutlastsTurningThePhone() throws Exception {
        Activity activity = open(R.id.fragment_tutorial_screen_button_logIn);
        // The country is chosen before the activity is turned and the number is typed after, so a
        // code sent for "+44" proves the choice outlived the recreation.
        choose(activity, R.id.activity_login_spinner_country, "United Kingdom (+44)");
        Activity turned = turn(activity);
        type(turned, R.id.activity_login_editText_phone, PHONE);
        click(turned, R.id.activity_login_button_sendCode);
        // Seeing the code arrive is the whole check; if the country had been lost, nothing would
        // be sent for "+44".
        waitFor(() -> server.code("+44", PHONE) != null);
    }

    @Test
    public void resendGivesANewCodeAndOnlyThatWorks() throws Exception {
        Activity activity = open(R.id.fragment_tutorial_screen_button_logIn);
        sendNumber(activity, PHONE);
        waitFor(() -> server.code("+44", PHONE) != null);
        String first = server.code("+44", PHONE);
        // The resend link belongs to the code-entry pane, so the test waits until that pane is
        // showing.
        waitFor(() -> activity.findViewById(R.id.fragment_login_enter_code_textView_resendCode) != null);
        click(activity, R.id.fragment_login_enter_code_textView_resendCode);
        // The wait ends only when the server holds a code different from the first, and the code
        // field stays on screen throughout.
        waitFor(() -> !first.equals(server.code("+44", PHONE)));
        assertTrue(activity.findViewById(R.id.fragment_login_enter_code_editText_code) != null);

        // The first code is now stale: it is refused with a toast and the activity keeps running.
        sendCode(activity, first);
        waitFor(() -> "Wrong verification code, resend new code.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Even with the current code, a bare answer from the server yields the generic error.
        // Switching the bare answer off lets the same code finish the activity and open the main
        // screen.
        server.answerBare(true);
        sendCode(activity, server.code("+44", PHONE));
        waitFor(() -> "An error occurred, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        server.answerBare(false);
        sendCode(activity, server.code("+44", PHONE));
        waitFor(activity::isFinishing);
        assertTrue(next(activity) instanceof MainScreenActivity);
    }

    @Test
    public void errorsSendNothingOrSaySo() throws Exception {
        Activity activity = open(R.id.fragment_tutorial_screen_button_signUp);
        // No country chosen.
        type(activity, R.id.activity_sign_up_editText_phone, PHONE);
        // With no country chosen, pressing send must do nothing.
        click(activity, R.id.activity_sign_up_button_sendCode);
        // No number.
        choose(activity, R.id.activity_sign_up_spinner_country, "United Kingdom (+44)");
        type(activity, R.id.activity_sign_up_editText_phone, "");
        click(activity, R.id.activity_sign_up_button_sendCode);
        // The sleep and the idle give any send that was wrongly started time to arrive before the
        // test asserts that no code exists and no code field appeared.
        Thread.sleep(300);
        idle();
        assertNull(server.code("+44", PHONE));
        assertNull(activity.findViewById(R.id.fragment_sign_up_enter_code_editText_code));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the toast is checked right away, without waiting, and the server
        // never receives a code.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sendNumber(activity, PHONE);
        assertEquals("Please enable network", ShadowToast.getTextOfLatestToast());
        assertNull(server.code("+44", PHONE));

        // The saved network info is put back, so this last failure comes from the stopped server
        // alone.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.stop();
        sendNumber(activity, PHONE);
        waitFor(() -> "An error occurred, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        server.listen();
    }
}

/*
 * Robolectric tests of mask setup, from the tutorial's sign-up button with a fixed phone number,
 * through the setup fragments to the Screen6 form, then on to the Bluetooth connect screen.
 * toScreen4 and toScreen6 share that walk. They hand the chosen height and weight back in a
 * two-element array, read from the pickers' selected rows. The main test checks that the profile
 * reaches the server and the local database, and that connecting a SmartMask stores its address
 * and clears the saved registration flag. The other tests cover back steps, form checks, picker
 * snapping and a device without Bluetooth LE.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainScreenActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskConnectBluetooth;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.SmartMask;

@RunWith(RobolectricTestRunner.class)
public class SetupTest extends AppRun {

    /**
     * Every walk signs up with this number, and the first test looks the resulting account up on
     * the server under country code +44 and this number.
     */
    private static final String PHONE = "7700900456";

    /**
     * Gives the simple class name of the fragment now in the setup content container, which the
     * tests compare with fragment class names. With no fragment there, findFragmentById gives null
     * and this throws NullPointerException.
     */
    private static String screen(Activity setup) {
        return setup.getFragmentManager().findFragmentById(R.id.layout_empty_content_include_setting_up_mask).getClass().getSimpleName();
    }

    /** From sign-up to Screen4, dragging the height picker so far; gives the height it shows. */
    private Activity toScreen4(int[] heightAndWeight, int heightDrag) throws Exception {
        Activity setup = enter(R.id.fragment_tutorial_screen_button_signUp, PHONE);
        click(setup, R.id.activity_setting_up_mask_button_setUpMask);
        settle();
        click(setup, R.id.fragment_setting_up_mask_screen1_button_letsGo);
        settle();
        RecyclerView heights = setup.findViewById(R.id.fragment_setting_up_mask_screen2_recyclerView_tall);
        drag(heights, heightDrag);
        // The first selected row's label, parsed as an int, is what the tests treat as the chosen
        // height. It goes into slot 0 because the method returns the activity. A label that is not
        // a number throws NumberFormatException, and an empty selection throws
        // IndexOutOfBoundsException.
        heightAndWeight[0] = Integer.parseInt(selectedRows(heights).get(0));
        click(setup, R.id.fragment_setting_up_mask_screen2_button_next);
        settle();
        // Female is picked here, which is why the first test expects gender F on the server.
        click(setup, R.id.fragment_setting_up_mask_screen3_textView_female);
        click(setup, R.id.fragment_setting_up_mask_screen3_button_next);
        settle();
        return setup;
    }

    /** On to Screen6, dragging the weight picker so far; gives the height and weight the pickers show. */
    private Activity toScreen6(int[] heightAndWeight, int heightDrag, int weightDrag) throws Exception {
        Activity setup = toScreen4(heightAndWeight, heightDrag);
        RecyclerView weights = setup.findViewById(R.id.fragment_setting_up_mask_screen4_recyclerView_weight);
        drag(weights, weightDrag);
        // Slot 1 gets the weight the same way slot 0 got the height.
        heightAndWeight[1] = Integer.parseInt(selectedRows(weights).get(0));
        click(setup, R.id.fragment_setting_up_mask_screen4_button_next);
        settle();
        // Next on Screen4 must land on Screen6; the back-step test then walks from here through
        // Screen4 down to Screen1.
        assertEquals("SettingUpMaskScreen6Fragment", screen(setup));
        return setup;
    }

    @Test
    public void setupSendsTheProfileThenConnectsTheMask() throws Exception {
        // toScreen6 fills this with the height and weight the pickers show, so the asserts below
        // don't hard-code values that depend on how far the drags scroll.
        int[] chosen = new int[2];
        Activity setup = toScreen6(chosen, 7148, 2588);
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_firstName, "Grace");
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_lastName, "Hopper");
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_email, "grace@navy.example");
        click(setup, R.id.fragment_setting_up_mask_screen6_checkBox_iAgree);
        settle();
        click(setup, R.id.fragment_setting_up_mask_screen6_button_next);
        // The setup activity is expected to finish once the profile is sent, so the server and
        // database checks below run only after that.
        waitFor(setup::isFinishing);

        // The server keys accounts by country code plus number; every field sent from the pickers
        // and the form must come back unchanged.
        JSONObject account = server.account("+44", PHONE);
        assertEquals(chosen[0], account.getInt("height"));
        assertEquals(chosen[1], account.getInt("weight"));
        assertEquals("F", account.getString("gender"));
        assertEquals("Grace", account.getString("first_name"));
        assertEquals("Hopper", account.getString("last_name"));
        assertEquals("grace@navy.example", account.getString("email"));
        // The local primary-user row must carry the same height, weight and first name as the
        // server account.
        Cursor user = new DatabaseHelper(setup).getPrimaryUserAllDataCursor();
        assertEquals(chosen[0], user.getInt(user.getColumnIndex("height")));
        assertEquals(chosen[1], user.getInt(user.getColumnIndex("weight")));
        assertEquals("Grace", user.getString(user.getColumnIndex("first_name")));

        Activity connect = next(setup);
        assertTrue(connect instanceof SettingUpMaskConnectBluetooth);
        // With a default of false, this passes only if the flag was written as true; a fresh
        // start() must then route to the connect screen, as TutorialTest also checks.
        assertTrue(settings().getBoolean("successRegisterInApplicationNotConnectWithMask", false));
        assertTrue(start() instanceof SettingUpMaskConnectBluetooth);

        // The mask advertises after a settle, and idle() runs before the view checks so whatever
        // the advertisement sets off has reached the screen, which must show the mask's name and a
        // Next button.
        SmartMask mask = new SmartMask();
        settle();
        mask.advertise();
        idle();
        assertEquals("SmartMask", ((TextView) connect.findViewById(R.id.activity_setting_up_mask_connect_textView_searching)).getText().toString());
        assertEquals("Next", ((Button) connect.findViewById(R.id.activity_setting_up_mask_connect_button_next)).getText().toString());
        click(connect, R.id.activity_setting_up_mask_connect_button_next);
        assertTrue(next(connect) instanceof MainScreenActivity);
        // The cursor is read again because the row should now also hold the mask's address and the
        // day it was added, written as day, month and year separated by spaces.
        user = new DatabaseHelper(setup).getPrimaryUserAllDataCursor();
        assertEquals(SmartMask.ADDRESS, user.getString(user.getColumnIndex("macAddress")));
        assertEquals(new SimpleDateFormat("dd MM yyyy").format(new Date()), user.getString(user.getColumnIndex("dateMaskAdd")));
        // Here the default is true, so the assert proves the flag was written back as false rather
        // than left unset; start() must then go to the main screen.
        assertFalse(settings().getBoolean("successRegisterInApplicationNotConnectWithMask", true));
        assertTrue(start() instanceof MainScreenActivity);
    }

    @Test
    public void screensStepBackAndScreen6AsksForAValidForm() throws Exception {
        // The pickers' start rows, 98 cm and 50 kg, can be chosen too.
        int[] chosen = new int[2];
        Activity setup = toScreen6(chosen, 2820, 1380);
        assertEquals(98, chosen[0]);
        assertEquals(50, chosen[1]);
        click(setup, R.id.fragment_setting_up_mask_screen6_textView_termsOfService);
        // The terms link must start an activity whose data is exactly the terms_of_service string.
        assertEquals(setup.getString(R.string.terms_of_service), shadowOf(setup).getNextStartedActivity().getDataString());
        Button next = setup.findViewById(R.id.fragment_setting_up_mask_screen6_button_next);
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_firstName, "Grace");
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_lastName, "   ");
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_email, "grace@navy.example");
        click(setup, R.id.fragment_setting_up_mask_screen6_checkBox_iAgree);
        settle();
        // With a last name of only spaces, Next stays disabled even with the box ticked and the
        // other fields filled, so a blank name counts as missing.
        assertFalse(next.isEnabled());
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_lastName, "Hopper");
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_email, "a@b");
        settle();
        // An address as short as a@b must also keep Next disabled.
        assertFalse(next.isEnabled());
        leaveAndReturn(setup);
        // Only the e-mail is typed again after leaving and coming back, so Next turning on here
        // also shows that the names and the ticked box were kept.
        type(setup, R.id.fragment_setting_up_mask_screen6_editText_email, "grace@navy.example");
        settle();
        assertTrue(next.isEnabled());
        ((CheckBox) setup.findViewById(R.id.fragment_setting_up_mask_screen6_checkBox_iAgree)).setChecked(false);
        settle();
        assertFalse(next.isEnabled());

        // Each back press must step back one screen, from Screen6 through Screen4 down to Screen1,
        // in this order.
        for (String back : new String[]{"SettingUpMaskScreen4Fragment", "SettingUpMaskScreen3Fragment",
                "SettingUpMaskScreen2Fragment", "SettingUpMaskScreen1Fragment"}) {
            setup.onBackPressed();
            settle();
            assertEquals(back, screen(setup));
        }
        // One more back press from Screen1 must leave the fragments and show the activity's own
        // main layout.
        setup.onBackPressed();
        settle();
        assertTrue(setup.findViewById(R.id.activity_settings_up_mask_constarinLayout_main).isShown());
    }

    @Test
    public void aSmallDragLeavesOneWeightSelected() throws Exception {
        Activity setup = toScreen4(new int[2], 7148);
        RecyclerView weights = setup.findViewById(R.id.fragment_setting_up_mask_screen4_recyclerView_weight);
        // Before any drag, the weight list reports exactly one selected row, labelled 26.
        assertEquals("[26]", selectedRows(weights).toString());
        // A short drag must not leave zero or several rows selected.
        drag(weights, 68);
        assertEquals(1, selectedRows(weights).size());
    }

    @Test
    public void aDragThatSnapsBackSavesTheHighlightedWeight() throws Exception {
        // 4000 px stops just past a row boundary, so the list snaps back by part of a row.
        int[] chosen = new int[2];
        Activity setup = toScreen6(chosen, 7148, 4000);
        // The weight saved in settings must equal the row that the picker showed as selected.
        assertEquals(chosen[1], settings().getInt("weight", 0));
        // Back on the weights, that row is still the highlighted and the centred one.
        setup.onBackPressed();
        settle();
        RecyclerView weights = setup.findViewById(R.id.fragment_setting_up_mask_screen4_recyclerView_weight);
        // Takes the row under the list's centre point; its number must match the single selected
        // row.
        View centre = weights.findChildViewUnder(weights.getWidth() / 2f, weights.getHeight() / 2f);
        assertEquals("[" + chosen[1] + "]", selectedRows(weights).toString());
        assertEquals(String.valueOf(chosen[1]), ((TextView) centre.findViewById(R.id.item_setting_up_mask_textView_number)).getText().toString());
    }

    @Test
    public void withoutBluetoothLeTheConnectScreenCloses() throws Exception {
        // Bluetooth LE is reported as absent before the activity is built, so its setup meets the
        // missing feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Activity connect = org.robolectric.Robolectric.buildActivity(SettingUpMaskConnectBluetooth.class).setup().get();
        // The toast text is compared exactly, including its run of spaces, and the screen must
        // then be finishing.
        assertEquals("No Bluetooth LE   Support.", ShadowToast.getTextOfLatestToast());
        assertTrue(connect.isFinishing());
    }
}

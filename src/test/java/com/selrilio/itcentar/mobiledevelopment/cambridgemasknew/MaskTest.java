/*
 * Drives the main screen against a SmartMask over Robolectric's Bluetooth and the server held by
 * AppRun. Each test logs in, stores the mask's address as the primary user's, restarts the app,
 * and then has the mask advertise and send readings. The checks cover the battery and filter-life
 * labels, the hours the server records, the local user row, when the link drops, and what happens
 * while the server is stopped.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.ApiServer;
import standin.SmartMask;

@RunWith(RobolectricTestRunner.class)
public class MaskTest extends AppRun {

    private static final String PHONE = "7700900321";

    private SmartMask mask;

    @Before
    public void phoneWithMask() {
        // Bluetooth is switched on and a fresh mask is built before every test, so no connection
        // or battery level carries over from an earlier test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        mask = new SmartMask();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in, pairs the primary user with the stand-in mask and starts the app again. */
    private Activity mainWithMask() throws Exception {
        // The address is written only after log-in has created the primary user row, and the
        // restart then opens the main screen with that row already paired.
        Activity main = enter(R.id.fragment_tutorial_screen_button_logIn, PHONE);
        new DatabaseHelper(main).setUserPrimaryMac(SmartMask.ADDRESS, "01 01 2026");
        return restart();
    }

    @Test
    public void readingsGoToTheServerAndShowTheFilterLife() throws Exception {
        // The battery is set before the mask advertises, so the first connection already reports
        // 80.
        mask.setBattery(80);
        Activity main = mainWithMask();
        mask.advertise();
        idle();
        assertTrue(mask.isConnected());
        assertEquals("80 %", text(main, R.id.activity_main_screen_textView_life_battery));

        mask.sendReading(30, 12);
        // The label is read only once it has left its starting "100 %", which shows the server's
        // answer has been applied.
        waitFor(() -> !text(main, R.id.activity_main_screen_textView_life_mask).equals("100 %"));
        // Each 30-minute reading counts as half an hour: the server holds 0.5 hours after the
        // first reading and 1.0 after the second. The expected label narrows the used fraction to
        // float and then truncates it, so any part of a percent left over still shows as remaining
        // life.
        double used = 0.5 / ApiServer.FILTER_LIFE_HOURS;
        assertEquals((100 - (int) (float) (used * 100)) + " %", text(main, R.id.activity_main_screen_textView_life_mask));
        assertEquals(0.5, server.maskHours(SmartMask.ADDRESS), 0.01);
        Cursor user = new DatabaseHelper(main).getPrimaryUserAllDataCursor();
        // The local row stores the used fraction, not the shown percentage, so it is compared
        // against used itself.
        assertEquals(used, Float.parseFloat(user.getString(user.getColumnIndex("filterLife"))), 0.0001);
        assertEquals(80, user.getInt(user.getColumnIndex("batteryPercentage")));
        String first = text(main, R.id.activity_main_screen_textView_life_mask);

        mask.sendReading(30, 15);
        waitFor(() -> !text(main, R.id.activity_main_screen_textView_life_mask).equals(first));
        assertEquals(1.0, server.maskHours(SmartMask.ADDRESS), 0.01);
        assertEquals((100 - (int) (float) (2 * used * 100)) + " %", text(main, R.id.activity_main_screen_textView_life_mask));

        String shown = text(main, R.id.activity_main_screen_textView_life_mask);
        // After a restart, both labels come back from the stored row with no new reading.
        Activity restarted = restart();
        assertEquals(shown, text(restarted, R.id.activity_main_screen_textView_life_mask));
        assertEquals("80 %", text(restarted, R.id.activity_main_screen_textView_life_battery));
    }

    @Test
    public void theLinkDropsThirtySecondsAfterTheLastAnswer() throws Exception {
        Activity main = mainWithMask();
        mask.advertise();
        idle();
        mask.sendReading(30, 12);
        waitFor(() -> server.maskHours(SmartMask.ADDRESS) != null);
        waitFor(() -> !text(main, R.id.activity_main_screen_textView_life_mask).equals("100 %"));
        // Letting 20 seconds pass before the second reading shows that the timeout counts from the
        // latest answer. The link still holds 29 seconds after that answer and has dropped by 31
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        String first = text(main, R.id.activity_main_screen_textView_life_mask);
        mask.sendReading(60, 12);
        waitFor(() -> !text(main, R.id.activity_main_screen_textView_life_mask).equals(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(mask.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(mask.isConnected());
    }

    @Test
    public void withoutAnAnswerTheFilterLifeStays() throws Exception {
        Activity main = mainWithMask();
        mask.advertise();
        idle();
        // With the server stopped, the reading still reaches the local row: the minute stamp is
        // checked right away, without idling.
        server.stop();
        mask.sendReading(30, 12);
        Cursor user = new DatabaseHelper(main).getPrimaryUserAllDataCursor();
        assertEquals(30, user.getInt(user.getColumnIndex("timestampInMinute")));
        // The sleep and the idle give the failed upload time to finish, so the unchanged label is
        // not just a result that has yet to arrive.
        Thread.sleep(300);
        idle();
        assertEquals("100 %", text(main, R.id.activity_main_screen_textView_life_mask));
        // Forty seconds with no answer leave the link open, because the drop timer only starts
        // from an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(mask.isConnected());
        // The server is started again once the test is done.
        server.listen();
    }
}

package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Runs the app as its host would: the stand-in server is up, and each activity the app starts is
 * started the way the system starts it. A user's steps are helpers here.
 */
public abstract class AppRun {

    protected ApiServer server;

    /** The activities started so far, which a restart ends. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        started.clear();
        // The phone has Bluetooth LE, as the main screen needs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass, so that animations and the screens' own timers run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the view's content up by this many pixels, slowly enough not to fling it. */
    protected static void drag(View view, int pixels) {
        float x = view.getWidth() / 2f, y = view.getHeight() - 1;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int moved = 0; moved < pixels; moved = Math.min(pixels, moved + 20)) {
            time += 1000;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y - Math.min(pixels, moved + 20), 0));
        }
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y - pixels, 0));
        settle();
    }

    /** The texts of the rows that a picker shows in its selected colour. */
    protected static List<String> selectedRows(RecyclerView picker) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < picker.getChildCount(); i++) {
            TextView number = picker.getChildAt(i).findViewById(R.id.item_setting_up_mask_textView_number);
            if (number.getCurrentTextColor() == Color.parseColor("#40b4e5")) {
                rows.add(number.getText().toString());
            }
        }
        return rows;
    }

    /** Lets the main thread run until the condition holds, as the server's answers come in. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 500);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity that this one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return run(Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        // Robolectric reports the focus only as it is told, as a tap on the field would give it.
        shadowOf(activity).setCurrentFocus(editText);
        editText.setText(text);
    }

    /** Touches the spinner and picks the entry that reads so. */
    protected static void choose(Activity activity, int id, String entry) {
        Spinner spinner = activity.findViewById(id);
        idle();
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(entry)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return run(Robolectric.buildActivity((Class<T>) Class.forName(name), intent));
    }

    private static <T extends Activity> T run(ActivityController<T> controller) {
        started.add(controller);
        return controller.setup().get();
    }

    private static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started");
    }

    /** Recreates the activity, as turning the phone does, and gives the new one. */
    protected static Activity turn(Activity activity) {
        Activity turned = controller(activity).recreate().get();
        idle();
        return turned;
    }

    /** Leaves the app for another and comes back to this activity. */
    protected static void leaveAndReturn(Activity activity) {
        controller(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** Ends every activity, as when the app is closed, and starts it again. */
    protected static Activity restart() throws ClassNotFoundException {
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        return start();
    }

    /** The screen a start shows: the launcher's, or the one it goes on to. */
    protected static Activity start() throws ClassNotFoundException {
        Activity launcher = launch();
        return launcher.isFinishing() ? next(launcher) : launcher;
    }

    /** From the tutorial's Sign up or Log in, the screen that asks for the number. */
    protected static Activity open(int tutorialButton) throws Exception {
        Activity tutorial = launch();
        click(tutorial, tutorialButton);
        return next(tutorial);
    }

    /** Chooses the United Kingdom, types the number and sends it. */
    protected static void sendNumber(Activity activity, String phone) {
        boolean signUp = activity instanceof SignUpActivity;
        choose(activity, signUp ? R.id.activity_sign_up_spinner_country : R.id.activity_login_spinner_country, "United Kingdom (+44)");
        type(activity, signUp ? R.id.activity_sign_up_editText_phone : R.id.activity_login_editText_phone, phone);
        click(activity, signUp ? R.id.activity_sign_up_button_sendCode : R.id.activity_login_button_sendCode);
    }

    /** Types the code into the code screen, once it shows, and sends it. */
    protected static void sendCode(Activity activity, String code) {
        boolean signUp = activity instanceof SignUpActivity;
        int codeField = signUp ? R.id.fragment_sign_up_enter_code_editText_code : R.id.fragment_login_enter_code_editText_code;
        waitFor(() -> activity.findViewById(codeField) != null);
        type(activity, codeField, code);
        click(activity, signUp ? R.id.fragment_sign_up_enter_code_button_sendCode : R.id.fragment_login_enter_code_button_sendCode);
    }

    /** From the tutorial: signs up or logs in with this number and the code the server sends. */
    protected <T extends Activity> T enter(int tutorialButton, String phone) throws Exception {
        Activity activity = open(tutorialButton);
        sendNumber(activity, phone);
        waitFor(() -> server.code("+44", phone) != null);
        sendCode(activity, server.code("+44", phone));
        waitFor(activity::isFinishing);
        return next(activity);
    }
}

/*
 * Runs the mask setup flow. A start screen's main layout is hidden while setup fragments take
 * turns in one container, and the Back key steps back through those fragments by tag. The set-up
 * button puts the first fragment in the container and hides the start layout. Back reads the
 * static position name to choose which tagged fragment to restore; Back on the first fragment
 * removes it and shows the start layout again. The two site links open the official web site, and
 * init gives the shared static JSON object a new empty value on every creation.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SettingUpMask.SettingUpMaskScreen1Fragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import org.json.JSONObject;

public class SettingUpMaskActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;

    /**
     * Shared by name across classes. init replaces it with an empty object on every onCreate, so
     * anything stored in it is lost when this activity is created again.
     */
    public static JSONObject jsonObjectSettingUp;
    private ConstraintLayout constraintLayoutMain;

    private SettingUpMaskScreen1Fragment settingUpMaskScreen1Fragment;

    /**
     * Names the screen that Back acts on. onResume sets it to this activity's simple name, which
     * hits the default branch and closes the activity.
     */
    public static String onBackPressedPositionSettingUpMask;

    /**
     * Holds the transaction begun in onBackPressed or onClick. backFragment needs it freshly begun
     * and not yet committed, because backFragment commits it.
     */
    private FragmentTransaction fragmentTransactionInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_up_mask);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        init();
    }

    @Override
    protected void onResume()  {
        super.onResume();
        // Each return to the foreground resets the Back position to this activity, so Back then
        // finishes it until the value is set to a fragment name again.
        onBackPressedPositionSettingUpMask = getClass().getSimpleName();
    }

    @Override
    public void onBackPressed() {

        // The transaction is begun before the switch so that backFragment adds to and commits this
        // same transaction.
        fragmentTransactionInformation = getFragmentManager().beginTransaction();

        switch (onBackPressedPositionSettingUpMask) {
            // Back from the first fragment leaves the flow by undoing what the set-up button did:
            // the start layout is shown and the fragment is removed.
            case "SettingUpMaskScreen1Fragment":
                constraintLayoutMain.setVisibility(View.VISIBLE);
                fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);
                fragmentTransactionInformation.remove(settingUpMaskScreen1Fragment);
                fragmentTransactionInformation.commit();
                break;
            case "SettingUpMaskScreen2Fragment":
                backFragment("SettingUpMaskScreen1Fragment");
                break;
            case "SettingUpMaskScreen3Fragment":
                backFragment("SettingUpMaskScreen2Fragment");
                break;
            case "SettingUpMaskScreen4Fragment":
                backFragment("SettingUpMaskScreen3Fragment");
                break;
            // Back from screen 6 goes straight to screen 4, and Back from screen 7 goes to screen
            // 6.
            case "SettingUpMaskScreen6Fragment":
                backFragment("SettingUpMaskScreen4Fragment");
                break;
            case "SettingUpMaskScreen7Fragment":
                backFragment("SettingUpMaskScreen6Fragment");
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Finds the earlier fragment by its tag and puts it back in the container under the same tag,
     * so a later lookup finds it again. This transaction is not added to the back stack.
     */
    private void backFragment(String nameFragment) {
        Fragment backListFragment = getFragmentManager().findFragmentByTag(nameFragment);
        fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);
        fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, backListFragment, nameFragment).commit();
    }

    private void init() {
        settingUpMaskScreen1Fragment = new SettingUpMaskScreen1Fragment();
        jsonObjectSettingUp = new JSONObject();

        Button btnSetUpMask = findViewById(R.id.activity_setting_up_mask_button_setUpMask);
        btnSetUpMask.setOnClickListener(this);

        TextView textViewBuyItHere = findViewById(R.id.activity_setting_up_mask_textView_buyItHere);
        textViewBuyItHere.setOnClickListener(this);

        TextView textViewSite = findViewById(R.id.activity_setting_up_mask_textView_bottom_left);
        textViewSite.setOnClickListener(this);

        constraintLayoutMain = findViewById(R.id.activity_settings_up_mask_constarinLayout_main);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_up_mask_button_setUpMask:
                fragmentTransactionInformation = getFragmentManager().beginTransaction();
                // A fragment tagged as screen 1 may already exist from an earlier tap. Reusing it
                // avoids making a second copy.
                Fragment backListFragment = getFragmentManager().findFragmentByTag("SettingUpMaskScreen1Fragment");
                fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);

                if (backListFragment == null) {
                    // Only this first placement is added to the back stack. Later taps swap the
                    // existing fragment in without a new entry.
                    fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, settingUpMaskScreen1Fragment, "SettingUpMaskScreen1Fragment").addToBackStack("SettingUpMaskScreen1Fragment").commit();
                } else {
                    fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, backListFragment, "SettingUpMaskScreen1Fragment").commit();
                }

                // Back from screen 1 makes this layout visible again.
                constraintLayoutMain.setVisibility(View.GONE);
                break;
            case R.id.activity_setting_up_mask_textView_buyItHere:
//                to site
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));
                break;
            case R.id.activity_setting_up_mask_textView_bottom_left:
//                to site
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));
                break;
            default:
                break;
        }
    }
}

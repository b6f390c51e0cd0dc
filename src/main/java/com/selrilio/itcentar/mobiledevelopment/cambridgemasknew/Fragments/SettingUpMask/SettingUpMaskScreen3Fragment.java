/*
 * Lets the user choose male or female, saves the choice as "M" or "F" under "gender" in the
 * "settings" preferences, then moves to Screen4. The choice lives in the string field sex, which
 * is null until a label is tapped and then holds "true" for male or "false" for female; selectSex
 * only restyles the two labels. Because sex outlives the view, init restyles the labels from it
 * when the view is rebuilt after onDestroyView. Next does nothing while sex is null; otherwise it
 * replaces the setup container with Screen4, reusing a tagged instance if one exists.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SettingUpMask;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

public class SettingUpMaskScreen3Fragment extends Fragment implements View.OnClickListener
{
    /**
     * Obtained in onResume, and the Next button relies on that call having run first.
     */
    private SharedPreferences sharedPreferences;
    private SettingUpMaskScreen4Fragment settingUpMaskScreen4Fragment;

    private Typeface typefaceBold;
    private Typeface typefaceRegular;
    private TextView textViewMale;
    private TextView textViewFemale;
    private TextView textViewSite;

    /**
     * Text flag for the choice: null means none yet, "true" means male and "false" means female.
     * It is compared with equals and never parsed.
     */
    private String sex = null;

    /**
     * Set by onDestroyView so that a later init knows the view is being rebuilt and can restore
     * the labels.
     */
    private boolean backFragment = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_setting_up_mask_screen3, container, false);

        init(view);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        backFragment = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Recorded on every resume so the activity's static field names this screen again after a
        // return to it.
        SettingUpMaskActivity.onBackPressedPositionSettingUpMask = getClass().getSimpleName();

        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private void init(View view)
    {
        settingUpMaskScreen4Fragment = new SettingUpMaskScreen4Fragment();

        Button buttonNext = view.findViewById(R.id.fragment_setting_up_mask_screen3_button_next);
        buttonNext.setOnClickListener(this);

        // Both fonts load from the assets on each view creation and are kept in fields for
        // selectSex.
        typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/DINPro-Bold.otf");
        typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/DINPro-Regular.otf");

        textViewMale = view.findViewById(R.id.fragment_setting_up_mask_screen3_textView_male);
        textViewMale.setOnClickListener(this);

        textViewFemale = view.findViewById(R.id.fragment_setting_up_mask_screen3_textView_female);
        textViewFemale.setOnClickListener(this);

        textViewSite = view.findViewById(R.id.fragment_setting_up_mask_screen3_textView_bottom_left);
        textViewSite.setOnClickListener(this);

        // On first creation sex is still null, so this only restores a choice made before the view
        // was destroyed.
        if(backFragment)
        {
            if(sex != null)
            {
                selectSex(sex.equals("true"));
            }
        }
    }

    private void selectSex(boolean male)
    {
        // The chosen label gets the highlight colour and the bold font, and the other gets the
        // muted colour and the regular font, so exactly one label stands out.
        if(male)
        {
            textViewFemale.setTextColor(Color.parseColor("#b3b3b3"));
            textViewFemale.setTypeface(typefaceRegular);

            textViewMale.setTextColor(Color.parseColor("#40b4e5"));
            textViewMale.setTypeface(typefaceBold);
        }
        else
        {
            textViewMale.setTextColor(Color.parseColor("#b3b3b3"));
            textViewMale.setTypeface(typefaceRegular);

            textViewFemale.setTextColor(Color.parseColor("#40b4e5"));
            textViewFemale.setTypeface(typefaceBold);
        }
    }

    @Override
    public void onClick(View v)
    {
        FragmentTransaction fragmentTransactionInformation = null;
        Fragment backListFragment = null;

        SharedPreferences.Editor editor;

        switch (v.getId())
        {
            case R.id.fragment_setting_up_mask_screen3_button_next:

                if(sex != null)
                {
                    editor = sharedPreferences.edit();

                    // sex only ever holds "true" or "false" at this point, so one of the two
                    // branches writes the gender.
                    if(sex.equals("true"))
                    {
                        editor.putString("gender", "M").apply();
                    }
                    else if(sex.equals("false"))
                    {
                        editor.putString("gender", "F").apply();
                    }

                    fragmentTransactionInformation = this.getFragmentManager().beginTransaction();
                    // A Screen4 fragment already registered under this tag is reused, and only the
                    // first move adds a back stack entry.
                    backListFragment = this.getFragmentManager().findFragmentByTag("SettingUpMaskScreen4Fragment");

                    fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);

                    if(backListFragment == null)
                    {
                        fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, settingUpMaskScreen4Fragment, "SettingUpMaskScreen4Fragment").addToBackStack("SettingUpMaskScreen4Fragment").commit();
                    }
                    else
                    {
                        fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, backListFragment, "SettingUpMaskScreen4Fragment").commit();
                    }
                }

                break;

            case R.id.fragment_setting_up_mask_screen3_textView_bottom_left:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));

                break;

            case R.id.fragment_setting_up_mask_screen3_textView_female:

                // Restyles the labels and stores the choice in the field; nothing reaches the
                // preferences until Next is pressed.
                selectSex(false);

                sex = "false";

                break;

            case R.id.fragment_setting_up_mask_screen3_textView_male:

                selectSex(true);

                sex = "true";

                break;
        }
    }
}

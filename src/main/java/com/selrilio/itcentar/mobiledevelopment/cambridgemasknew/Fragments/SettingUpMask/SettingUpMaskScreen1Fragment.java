/*
 * Shows the first setup screen and moves on either to the height screen or to the website. Each
 * time the fragment resumes, it records its own simple class name in a static field of
 * SettingUpMaskActivity. Both clickable views share one onClick, which switches on the view id.
 * Going forward replaces the activity's setup container with a Screen2 fragment under the tag
 * "SettingUpMaskScreen2Fragment", and reuses a fragment the fragment manager already holds under
 * that tag.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SettingUpMask;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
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

public class SettingUpMaskScreen1Fragment extends Fragment implements View.OnClickListener
{
    /**
     * Built anew each time the view is created, but used only when no fragment with the Screen2
     * tag is found.
     */
    private SettingUpMaskScreen2Fragment settingUpMaskScreen2Fragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Written on every resume, not only the first, so the field names this screen again after
        // the user comes back to it.
        SettingUpMaskActivity.onBackPressedPositionSettingUpMask = getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_setting_up_mask_screen1, container, false);

        init(view);

        return view;
    }

    private void init(View view)
    {
        settingUpMaskScreen2Fragment = new SettingUpMaskScreen2Fragment();

        Button buttonNext = view.findViewById(R.id.fragment_setting_up_mask_screen1_button_letsGo);
        buttonNext.setOnClickListener(this);

        TextView textViewSite = view.findViewById(R.id.fragment_setting_up_mask_screen1_textView_bottom_left);
        textViewSite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        FragmentTransaction fragmentTransactionInformation = null;
        Fragment backListFragment = null;

        switch (v.getId())
        {
            case R.id.fragment_setting_up_mask_screen1_button_letsGo:

                fragmentTransactionInformation = this.getFragmentManager().beginTransaction();
                // The tag lookup finds a Screen2 fragment left from an earlier visit, so going
                // forward again reuses that instance and the state it kept.
                backListFragment = this.getFragmentManager().findFragmentByTag("SettingUpMaskScreen2Fragment");

                fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);

                // Only the first move goes on the back stack under the Screen2 name; the reuse
                // branch commits without adding another entry.
                if(backListFragment == null)
                {
                    fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, settingUpMaskScreen2Fragment, "SettingUpMaskScreen2Fragment").addToBackStack("SettingUpMaskScreen2Fragment").commit();
                }
                else
                {
                    fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, backListFragment, "SettingUpMaskScreen2Fragment").commit();
                }

                break;

            case R.id.fragment_setting_up_mask_screen1_textView_bottom_left:

                // Opens the address from the officialWebSite string resource with ACTION_VIEW, and
                // the system picks the app that shows it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));

                break;
        }
    }
}

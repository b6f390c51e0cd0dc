/*
 * Each subclass passes in its title string. This base inflates the shared layout, fills in the
 * title and wires both buttons to its own click handler. The handler starts the sign-up or the
 * login activity. Nothing here finishes the hosting activity, so the tutorial stays beneath the
 * started screen.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.TutorialScreen;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.LoginActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SignUpActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

/**
 * One tutorial page: its title, and the Sign up and Log in actions that every page offers.
 */
public abstract class TutorialScreenFragment extends Fragment implements View.OnClickListener {

    private String title;

    protected TutorialScreenFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tutorial_screen, container, false);
        ((TextView) view.findViewById(R.id.fragment_tutorial_screen_textView_title)).setText(title);
        // Both buttons share this fragment as listener; onClick tells them apart by view id.
        view.findViewById(R.id.fragment_tutorial_screen_button_signUp).setOnClickListener(this);
        view.findViewById(R.id.fragment_tutorial_screen_button_logIn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A click from any other id does nothing.
        switch (v.getId()) {
            case R.id.fragment_tutorial_screen_button_signUp:
                startActivity(new Intent(getActivity(), SignUpActivity.class));
                break;
            case R.id.fragment_tutorial_screen_button_logIn:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }
}

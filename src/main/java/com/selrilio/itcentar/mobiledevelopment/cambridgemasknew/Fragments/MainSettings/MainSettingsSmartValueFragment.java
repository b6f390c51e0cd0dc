/*
 * Shows the user's smart-valve accounts in a snapping vertical list, plus two tappable rows: one
 * adds a mask user and one opens the official website. init records this fragment as the current
 * one in MainSettingsActivity, wires the click and touch listeners, and loads the accounts from
 * the database. onCreateView then passes that list to loadList, which builds the adapter and
 * layout manager. The touch listener only tints a row grey while it is pressed and restores the
 * background on release; it returns false so the click still fires.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainSettingsActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.MainSettingsSmartValvesViewAdapter;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.SmartValvesAccount;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class MainSettingsSmartValueFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private ConstraintLayout constraintLayoutAdd, constraintLayoutShop;
    private SharedPreferences sharedPreferences;
    private DatabaseHelper databaseHelper;
    /**
     * init replaces this with the database list, so the empty list created just before it never
     * reaches the adapter.
     */
    private ArrayList<SmartValvesAccount> smartValvesAccounts;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerViewAdapter;
    private RecyclerView.LayoutManager recyclerViewLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_smart_value, container, false);
        init(view);
        // This must follow init, because both recyclerView and the account list are set there.
        loadList(smartValvesAccounts);
        return view;
    }

    private void loadList(ArrayList<SmartValvesAccount> smartValvesAccounts) {
        SnapHelper snapHelper = new LinearSnapHelper();
        // LinearSnapHelper makes scrolling settle with an item snapped into place.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerViewAdapter = new MainSettingsSmartValvesViewAdapter(smartValvesAccounts, getActivity());
        // The adapter is not attached yet at this point; it is setAdapter below that makes the
        // list show.
        recyclerViewAdapter.notifyDataSetChanged();
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // Tells the RecyclerView that changes to the items do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    private void init(View view) {
        // Records, in a static field keyed by the class's simple name, which settings fragment is
        // showing.
        MainSettingsActivity.positionCurrentFragment = this.getClass().getSimpleName();
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        databaseHelper = new DatabaseHelper(getActivity());
        smartValvesAccounts = new ArrayList<>();
        recyclerView = view.findViewById(R.id.fragment_settings_smartValue_recyclerView);

        // setup ConstraintLayouts
        constraintLayoutAdd = view.findViewById(R.id.fragment_settings_smartValue_constrainLayout_add);
        constraintLayoutAdd.setOnClickListener(this);
        constraintLayoutAdd.setOnTouchListener(this);

        constraintLayoutShop = view.findViewById(R.id.fragment_settings_smartValue_constrainLayout_shop);
        constraintLayoutShop.setOnClickListener(this);
        constraintLayoutShop.setOnTouchListener(this);

        // get smart valves account
        smartValvesAccounts = databaseHelper.getPrimaryAllUserDataSmartValve();
    }

    private String setValueMaskFilter(float valueFloat) {
        double percent = valueFloat * 100.0F;
        int value = 100 - (int) percent;
        return String.valueOf(value) + " %";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_settings_smartValue_constrainLayout_add:
                // Sets the preference flag and inserts a secondary user with placeholder values,
                // then opens the mask setup activity and finishes the host activity.
                sharedPreferences.edit().putBoolean("applicationLoginPrimaryUser", true).apply();
                databaseHelper.insertNewSecondaryUser("Unknown.username", "Unknown", "Unknown", "Unknown",
                        "M", "0000-00-00", 1, 1, "unknown@unknown.com", "", "", 0);
                getActivity().startActivity(new Intent(getActivity(), SettingUpMaskActivity.class));
                getActivity().finish();
                break;

            case R.id.fragment_settings_smartValue_constrainLayout_shop:
                // Opens the URL from the string resource in whichever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.fragment_settings_smartValue_constrainLayout_add:
                // Only DOWN and UP are handled here; any other action leaves the row's colour as
                // it is.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    clickChangeColor(constraintLayoutAdd, true);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    clickChangeColor(constraintLayoutAdd, false);
                break;

            case R.id.fragment_settings_smartValue_constrainLayout_shop:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    clickChangeColor(constraintLayoutShop, true);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    clickChangeColor(constraintLayoutShop, false);
                break;
        }
        // Returning false leaves the event unconsumed, so onClick still runs after the press tint.
        return false;
    }

    private void clickChangeColor(ConstraintLayout constraintLayout, boolean b) {
        // When pressed the row gets a flat grey; when released the bordered drawable replaces that
        // colour.
        if (b)
            constraintLayout.setBackgroundColor(Color.parseColor("#b3b3b3"));
        else
            constraintLayout.setBackgroundResource(R.drawable.settings_background_second_container_border_bottom);
    }

}

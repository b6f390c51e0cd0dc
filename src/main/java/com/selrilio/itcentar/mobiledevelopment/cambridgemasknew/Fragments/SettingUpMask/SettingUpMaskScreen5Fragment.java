/*
 * Shows a three-wheel date picker for day, month and year, saves the chosen date as the
 * "birthdate" preference and then moves on to SettingUpMaskScreen6Fragment. init builds the three
 * item lists with hidden spacer entries at both ends and passes each to a loadList method, which
 * sets up a RecyclerView, snap helper, adapter and scroll listener. Each listener turns the
 * accumulated vertical scroll into a list index and, when a drag settles, marks only that entry
 * selected. onResume must run before a click because it loads the preferences the next button
 * writes to, and it also restores the marks after the view is rebuilt.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SettingUpMask;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.DateSettingUpMaskDayAndYear;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.DateSettingUpMaskMonth;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.SettingUpMaskDateRecyclerViewAdapter;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class SettingUpMaskScreen5Fragment extends Fragment implements View.OnClickListener {

    /**
     * Tapping this text opens the web address held in the officialWebSite string resource.
     */
    private TextView textViewSite;

    /**
     * Assigned only in onResume; onClick writes the birthdate through it, so it is null until the
     * first resume.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Item models behind the three wheels; init rebuilds them on every view creation, so their
     * selection flags start cleared until onResume or a settled drag sets them again.
     */
    private ArrayList<DateSettingUpMaskDayAndYear> arrayListIntegerDay;
    private ArrayList<DateSettingUpMaskMonth> arrayListIntegerMonth;
    private ArrayList<DateSettingUpMaskDayAndYear> arrayListIntegerYear;

    private RecyclerView recyclerViewDay;
    private RecyclerView recyclerViewMonth;
    private RecyclerView recyclerViewYear;

    private RecyclerView.LayoutManager recyclerViewLayoutManagerDay;
    private RecyclerView.LayoutManager recyclerViewLayoutManagerMonth;
    private RecyclerView.LayoutManager recyclerViewLayoutManagerYear;

    private RecyclerView.Adapter recyclerViewAdapterDay;
    private RecyclerView.Adapter recyclerViewAdapterMonth;
    private RecyclerView.Adapter recyclerViewAdapterYear;

    /**
     * Kept in fields so that onResume can attach the same listener objects again once the view has
     * been recreated.
     */
    private RecyclerView.OnScrollListener onScrollListenerDay;
    private  RecyclerView.OnScrollListener onScrollListenerYear;
    private  RecyclerView.OnScrollListener onScrollListenerMonth;

    /**
     * A new instance from each init call; it is shown only when the fragment manager holds no
     * fragment tagged SettingUpMaskScreen6Fragment.
     */
    private SettingUpMaskScreen6Fragment settingUpMaskScreen6Fragment;

    /**
     * These are indexes into the matching lists, not date values. For day and month the index
     * equals the value because index 0 is a spacer; for year, index 1 is 1945. They stay 0 until a
     * scroll listener first sets them, and they outlive view recreation.
     */
    private int currentSelectItemYear = 0;
    private int currentSelectItemMonth = 0;
    private int currentSelectItemDay = 0;
    /**
     * Running sums of dy per wheel from onScrolled, in pixels, and the basis of each index
     * calculation; nothing resets them, not even when init builds new lists.
     */
    private int overallYScrollYear = 0;
    private int overallYScrollDay = 0;
    private int overallYScrollMonth = 0;

    /**
     * Set in onDestroyView; once true, each onResume restores the saved selection on the rebuilt
     * wheels.
     */
    private boolean backToFragment = false;
    /**
     * Shared by all three wheels: any wheel starting a drag sets it, and the wheel that goes idle
     * after a drag clears it, so an idle state with no preceding drag changes nothing.
     */
    private boolean touchRecyclerView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onResume() {
        super.onResume();

        // Records this fragment's simple class name in the activity's static field on every
        // resume.
        SettingUpMaskActivity.onBackPressedPositionSettingUpMask = getClass().getSimpleName();
        // Loaded here rather than in onCreateView; onClick depends on this being non-null.
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // After view recreation, init has built fresh lists with nothing selected, so each saved
        // index is marked selected and redrawn, and each wheel is scrolled to the position just
        // before that index. setOnScrollListener sets again the listener each loadList method
        // already set.
        if(backToFragment){
            recyclerViewDay.setOnScrollListener(onScrollListenerDay);
            arrayListIntegerDay.get(currentSelectItemDay).setSelect(true);
            recyclerViewAdapterDay.notifyItemChanged(currentSelectItemDay);
            recyclerViewLayoutManagerDay.scrollToPosition(currentSelectItemDay - 1);
            recyclerViewYear.setOnScrollListener(onScrollListenerYear);
            arrayListIntegerYear.get(currentSelectItemYear).setSelect(true);
            recyclerViewAdapterYear.notifyItemChanged(currentSelectItemYear);
            recyclerViewLayoutManagerYear.scrollToPosition(currentSelectItemYear - 1);
            recyclerViewMonth.setOnScrollListener(onScrollListenerMonth);
            arrayListIntegerMonth.get(currentSelectItemMonth).setSelect(true);
            recyclerViewAdapterMonth.notifyItemChanged(currentSelectItemMonth);
            recyclerViewLayoutManagerMonth.scrollToPosition(currentSelectItemMonth - 1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting_up_mask_screen5, container, false);

        // init needs the inflated view to find the wheels, and it rebuilds all three lists each
        // time the view is created.
        init(view);

        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the next onResume that it is returning to a rebuilt view rather than showing the
        // first one.
        backToFragment = true;
    }
    private void init(View view){

        arrayListIntegerDay = new ArrayList<>();
        arrayListIntegerYear = new ArrayList<>();
        arrayListIntegerMonth = new ArrayList<>();
        // Replaces any instance held from an earlier view, so a fresh fragment is ready if the tag
        // lookup in onClick finds nothing.
        settingUpMaskScreen6Fragment = new SettingUpMaskScreen6Fragment();

        recyclerViewDay = view.findViewById(R.id.fragment_setting_up_mask_screen5_recyclerView_day);
        recyclerViewYear = view.findViewById(R.id.fragment_setting_up_mask_screen5_recyclerView_year);
        recyclerViewMonth = view.findViewById(R.id.fragment_setting_up_mask_screen5_recyclerView_month);

        textViewSite = view.findViewById(R.id.fragment_setting_up_mask_screen5_textView_bottom_left);
        textViewSite.setOnClickListener(this);

        Button buttonNext = view.findViewById(R.id.fragment_setting_up_mask_screen5_button_next);
        buttonNext.setOnClickListener(this);

        // num list Day
        for (int i = 0; i <= 32; i++) {
            // Entries 0 to 32, where only 0 and 32 are hidden, so each visible day's index equals
            // its number and days 1 and 31 can reach the selection row.
            DateSettingUpMaskDayAndYear day = new DateSettingUpMaskDayAndYear(i);
            switch (i){
                case 0: // for place
                    day.setVisible(false);
                    break;
                case 32: // for place
                    day.setVisible(false);
                    break;
                default:
                    day.setVisible(true);
            }
            arrayListIntegerDay.add(day);
        }
        // num list Year
        for (int i = 1944; i <= 2021; i++) {
            // 1944 and 2021 are invisible spacers, so 1945 at index 1 and 2020 at index 76 can
            // reach the selection row, as in the day list.
            DateSettingUpMaskDayAndYear year = new DateSettingUpMaskDayAndYear(i);
            year.setVisible(i != 1944 && i != 2021);
            arrayListIntegerYear.add(year);
        }
        // num list Month
        for (int i = 0; i <= 13; i++) {
            // Entries 0 to 13, with 0 and 13 hidden, so each visible month's index equals its
            // month number.
            DateSettingUpMaskMonth month = new DateSettingUpMaskMonth(i);
            switch (i){
                case 0: // empty
                    month.setVisible(false);
                    break;
                case 13: // empty
                    month.setVisible(false);
                    break;
                default:
                    month.setVisible(true);
            }
            arrayListIntegerMonth.add(month);
        }

        // Each loadList call relies on the RecyclerView fields found above already being set.
        loadListDay(arrayListIntegerDay);
        loadListYear(arrayListIntegerYear);
        loadListMonth(arrayListIntegerMonth);
    }
    private void loadListDay(ArrayList<DateSettingUpMaskDayAndYear> integersDay){

        // The wheel height comes from a dimension resource, so the number of rows shown depends on
        // it and on the item height used in the index formula.
        ViewGroup.LayoutParams layoutParams = recyclerViewDay.getLayoutParams();

        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.HeightRecyclerViewTell);
        recyclerViewDay.setLayoutParams(layoutParams);

        // LinearSnapHelper makes a scroll settle on whole rows rather than stopping between them.
        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerViewDay);

        // The day-and-year list goes in the first slot with true; the month wheel passes null
        // there, its list second, and false.
        recyclerViewAdapterDay = new SettingUpMaskDateRecyclerViewAdapter(integersDay, null, getActivity(), true);
        recyclerViewAdapterDay.notifyDataSetChanged();
        recyclerViewLayoutManagerDay = new LinearLayoutManager(getActivity());
        recyclerViewDay.setLayoutManager(recyclerViewLayoutManagerDay);
        recyclerViewDay.setHasFixedSize(true);
        recyclerViewDay.setAdapter(recyclerViewAdapterDay);

        onScrollListenerDay = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the list moves down, so the sum tracks the pixel distance
                // from the top of the list.
                overallYScrollDay = overallYScrollDay + dy;

                // Index = (total scroll + 100) / item height + 1, with integer division. Example
                // with a 100 px item: a total of 250 gives 350 / 100 + 1 = 4, and a total of 0
                // gives 2.
                currentSelectItemDay = (overallYScrollDay + 100) / (getResources().getDimensionPixelOffset(R.dimen.HeightOneItemIn_RecyclerViewTell)) + 1;
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Starting a drag clears the mark on the old selection and on index 1, so no
                    // row looks chosen while the wheel moves.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        touchRecyclerView = true;
                        arrayListIntegerDay.get((currentSelectItemDay)).setSelect(false);
                        arrayListIntegerDay.get((1)).setSelect(false);
                        recyclerViewAdapterDay.notifyItemChanged(currentSelectItemDay);
                        recyclerViewAdapterDay.notifyItemChanged(1);
                        break;
                    // Only a settle that follows a drag acts: the rows on either side of the new
                    // index are redrawn, every entry's flag is rewritten so that only the item at
                    // currentSelectItemDay is selected, and the whole range is refreshed.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if(touchRecyclerView) {
                            recyclerViewAdapterDay.notifyItemChanged((currentSelectItemDay + 1));// for item_space_bottom
                            recyclerViewAdapterDay.notifyItemChanged((currentSelectItemDay));
                            recyclerViewAdapterDay.notifyItemChanged((currentSelectItemDay - 1)); // for item_space_top
                            for (DateSettingUpMaskDayAndYear num : arrayListIntegerDay) {
                                // Compares by reference, so only the one object at the index
                                // matches, even if two entries held equal numbers.
                                if (arrayListIntegerDay.get(currentSelectItemDay) == num) {
                                    num.setSelect(true);
                                } else {
                                    num.setSelect(false);
                                }
                            }
                            recyclerViewAdapterDay.notifyItemRangeChanged(0, arrayListIntegerDay.size());
                            touchRecyclerView = false;
                        }
                        break;
                }
            }
        };
        recyclerViewDay.setOnScrollListener(onScrollListenerDay);
    }
    private void loadListYear(ArrayList<DateSettingUpMaskDayAndYear> integersYear){

        ViewGroup.LayoutParams layoutParams = recyclerViewYear.getLayoutParams();

        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.HeightRecyclerViewTell);
        recyclerViewYear.setLayoutParams(layoutParams);

        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerViewYear);

        recyclerViewAdapterYear = new SettingUpMaskDateRecyclerViewAdapter(integersYear, null, getActivity(), true);
        recyclerViewAdapterYear.notifyDataSetChanged();
        recyclerViewLayoutManagerYear = new LinearLayoutManager(getActivity());
        recyclerViewYear.setLayoutManager(recyclerViewLayoutManagerYear);
        recyclerViewYear.setHasFixedSize(true);
        recyclerViewYear.setAdapter(recyclerViewAdapterYear);

        onScrollListenerYear = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallYScrollYear = overallYScrollYear + dy;

                // Same formula as the day wheel; index i maps to year 1944 + i, so index 46 is
                // 1990.
                currentSelectItemYear = (overallYScrollYear + 100) / (getResources().getDimensionPixelOffset(R.dimen.HeightOneItemIn_RecyclerViewTell)) + 1;
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        touchRecyclerView = true;
                        // As on the day wheel, the old selection and index 1 lose their marks when
                        // a drag begins.
                        arrayListIntegerYear.get((currentSelectItemYear)).setSelect(false);
                        arrayListIntegerYear.get((1)).setSelect(false);
                        recyclerViewAdapterYear.notifyItemChanged(currentSelectItemYear);
                        recyclerViewAdapterYear.notifyItemChanged(1);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if(touchRecyclerView) {
                            recyclerViewAdapterYear.notifyItemChanged((currentSelectItemYear + 1));// for item_space_bottom
                            recyclerViewAdapterYear.notifyItemChanged((currentSelectItemYear));
                            recyclerViewAdapterYear.notifyItemChanged((currentSelectItemYear - 1)); // for item_space_top
                            for (DateSettingUpMaskDayAndYear num : arrayListIntegerYear) {
                                // The reference comparison leaves exactly the object at
                                // currentSelectItemYear selected.
                                if (arrayListIntegerYear.get(currentSelectItemYear) == num) {
                                    num.setSelect(true);
                                } else {
                                    num.setSelect(false);
                                }
                            }
                            recyclerViewAdapterYear.notifyItemRangeChanged(0, arrayListIntegerYear.size());
                            touchRecyclerView = false;
                        }
                        break;
                }
            }
        };
        recyclerViewYear.setOnScrollListener(onScrollListenerYear);
    }
    private void loadListMonth(ArrayList<DateSettingUpMaskMonth> integersMonth){

        ViewGroup.LayoutParams layoutParams = recyclerViewMonth.getLayoutParams();

        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.HeightRecyclerViewTell);
        recyclerViewMonth.setLayoutParams(layoutParams);

        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerViewMonth);

        recyclerViewAdapterMonth = new SettingUpMaskDateRecyclerViewAdapter(null, integersMonth, getActivity(), false);
        recyclerViewAdapterMonth.notifyDataSetChanged();
        recyclerViewLayoutManagerMonth = new LinearLayoutManager(getActivity());
        recyclerViewMonth.setLayoutManager(recyclerViewLayoutManagerMonth);
        recyclerViewMonth.setHasFixedSize(true);
        recyclerViewMonth.setAdapter(recyclerViewAdapterMonth);

        onScrollListenerMonth = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                overallYScrollMonth = overallYScrollMonth + dy;

                // Same formula as the other wheels; because index 0 is a spacer, index 3 is month
                // 3.
                currentSelectItemMonth = (overallYScrollMonth + 100) / (getResources().getDimensionPixelOffset(R.dimen.HeightOneItemIn_RecyclerViewTell)) + 1;
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        touchRecyclerView = true;
                        arrayListIntegerMonth.get((currentSelectItemMonth)).setSelect(false);
                        // The month wheel clears index 0, its hidden spacer, where the day and
                        // year wheels clear index 1.
                        arrayListIntegerMonth.get((0)).setSelect(false);
                        recyclerViewAdapterMonth.notifyItemChanged(currentSelectItemMonth);
                        recyclerViewAdapterMonth.notifyItemChanged(0);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if(touchRecyclerView) {
                            recyclerViewAdapterMonth.notifyItemChanged((currentSelectItemMonth + 1));// for item_space_bottom
                            recyclerViewAdapterMonth.notifyItemChanged((currentSelectItemMonth));
                            recyclerViewAdapterMonth.notifyItemChanged((currentSelectItemMonth - 1)); // for item_space_top
                            for (DateSettingUpMaskMonth num : arrayListIntegerMonth) {
                                // The reference comparison leaves exactly the object at
                                // currentSelectItemMonth selected.
                                if (arrayListIntegerMonth.get(currentSelectItemMonth) == num) {
                                    num.setSelect(true);
                                } else {
                                    num.setSelect(false);
                                }
                            }
                            recyclerViewAdapterMonth.notifyItemRangeChanged(0, arrayListIntegerMonth.size());
                            touchRecyclerView = false;
                        }
                        break;
                }
            }
        };
        recyclerViewMonth.setOnScrollListener(onScrollListenerMonth);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_setting_up_mask_screen5_button_next:
                // Each index stays 0 until its wheel has scrolled, so the date is saved and the
                // screen advanced only after all three wheels have moved.
                if (currentSelectItemDay != 0 && currentSelectItemMonth != 0 && currentSelectItemYear != 0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Stored as year-month-day with a two-digit month and day; year index 46,
                    // month 3 and day 7 give "1990-03-07". The year comes from the list entry,
                    // while the month and day come from the index itself.
                    editor.putString("birthdate", arrayListIntegerYear.get(currentSelectItemYear).getNumber() + "-" +
                            (currentSelectItemMonth < 10 ? "0" + String.valueOf(currentSelectItemMonth) : String.valueOf(currentSelectItemMonth)) + "-" +
                            (currentSelectItemDay < 10 ? "0" + String.valueOf(currentSelectItemDay) : String.valueOf(currentSelectItemDay))).apply();

                    FragmentTransaction fragmentTransactionInformation = getFragmentManager().beginTransaction();
                    // Looks up, by tag, a SettingUpMaskScreen6Fragment the fragment manager
                    // already holds.
                    Fragment backListFragment = getFragmentManager().findFragmentByTag("SettingUpMaskScreen6Fragment");

                    fragmentTransactionInformation.setCustomAnimations(
                            R.animator.in_from_right,
                            R.animator.exit_to_left);

                    // Only the first visit adds a back-stack entry; reusing the fragment that was
                    // found replaces the content without adding one.
                    if(backListFragment == null){
                        fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, settingUpMaskScreen6Fragment, "SettingUpMaskScreen6Fragment")
                                .addToBackStack("SettingUpMaskScreen6Fragment").commit();
                    } else {
                        fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, backListFragment, "SettingUpMaskScreen6Fragment").commit();
                    }
                }
                break;

            case R.id.fragment_setting_up_mask_screen5_textView_bottom_left:
                // Opens the officialWebSite address in whatever app handles ACTION_VIEW for that
                // URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));

                break;
        }
    }
}

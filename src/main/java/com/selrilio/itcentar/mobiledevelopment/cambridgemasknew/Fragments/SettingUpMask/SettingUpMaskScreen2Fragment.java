/*
 * Lets the user pick a height in centimetres from a snapping vertical list, saves it, then moves
 * on to the gender screen. init builds 252 items from 49 to 300 cm. loadList connects them to an
 * adapter, a LinearLayoutManager, a LinearSnapHelper and a scroll listener. The listener keeps a
 * running sum of vertical scroll and turns it into the index currentSelectItem; when a drag comes
 * to rest it marks only that item as selected. Next stores the selected number under "height" in
 * the "settings" preferences and replaces the setup container with Screen3, reusing a tagged
 * instance if one exists.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SettingUpMask;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.NumberTypeSettingUpMask;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.SettingUpMaskRecyclerViewAdapter;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class SettingUpMaskScreen2Fragment extends Fragment implements View.OnClickListener
{
    /**
     * Fetched in onResume, so onClick relies on onResume having run before Next is pressed.
     */
    private SharedPreferences sharedPreferences;

    private SettingUpMaskScreen3Fragment settingUpMaskScreen3Fragment;

    private TextView textViewSite;

    /**
     * Stays false until the first onDestroyView; from then on onResume treats each new view as a
     * return to this screen.
     */
    private boolean backToFragment = false;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager recyclerViewLayoutManager;
    private RecyclerView.Adapter recyclerViewAdapter;
    /**
     * Index i holds i + 49 cm, so the list runs from index 0 (49 cm) to index 251 (300 cm).
     */
    private ArrayList<NumberTypeSettingUpMask> arrayListIntegerTall;

    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Index into arrayListIntegerTall, where 49 is the row for 98 cm. As a field it outlives the
     * view, so a rebuilt list starts from the last value reached.
     */
    private int currentSelectItem = 49;
    /**
     * Running total in pixels of every dy reported to the listener; init does not reset it, so it
     * carries over when the view is rebuilt.
     */
    private int overallYScroll = 0;
    /**
     * Set on the first drag and never cleared here, so idle states before any drag leave the
     * selection alone.
     */
    private boolean touchRecyclerView = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        SettingUpMaskActivity.onBackPressedPositionSettingUpMask = getClass().getSimpleName();

        // Fetched again on each resume; Next writes the height through this reference.
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        if(backToFragment)
        {
            // Sets once more the listener that loadList created for the new view;
            // setOnScrollListener replaces the single listener it holds, so the listener is not
            // attached twice.
            recyclerView.setOnScrollListener(onScrollListener);

            // init has just rebuilt the list with fresh items, so the saved index is marked again.
            // Scrolling to two rows above places the selected row in the centre of the five rows
            // shown, where the snap left it and where onScrolled counts it.
            arrayListIntegerTall.get(currentSelectItem).setSelect(true);
            recyclerViewAdapter.notifyItemChanged(currentSelectItem);
            recyclerViewLayoutManager.scrollToPosition(currentSelectItem - 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_setting_up_mask_screen2, container, false);

        init(view);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        backToFragment = true;
    }

    private void loadList(ArrayList<NumberTypeSettingUpMask> integersTall)
    {
        // Fixes the list height from the HeightRecyclerViewTell dimension; together with the row
        // height, this sets how many rows are visible at once.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.HeightRecyclerViewTell);
        recyclerView.setLayoutParams(layoutParams);

        SnapHelper snapHelper = new LinearSnapHelper();
        // After a drag or fling, the snap helper scrolls so that the row nearest the list's centre
        // settles in the centre.
        snapHelper.attachToRecyclerView(recyclerView);

        // The adapter is given the item list itself, so setSelect calls made here on items show up
        // after the matching notify calls.
        recyclerViewAdapter = new SettingUpMaskRecyclerViewAdapter(integersTall, getActivity(), this.getClass().getSimpleName());
        recyclerViewAdapter.notifyDataSetChanged();

        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerViewAdapter);

        onScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                int alignDevice = 100;

                overallYScroll = overallYScroll + dy;

                // Integer division by the row height turns the scroll offset into a row count, the
                // 100 px shift moves the point where the index changes, and + 1 offsets the result
                // by one row. With rows 100 px tall, a total scroll of 4700 px gives (4700 + 100)
                // / 100 + 1 = 49, the row for 98 cm.
                currentSelectItem = ((overallYScroll + alignDevice) / getResources().getDimensionPixelOffset(R.dimen.HeightOneItemIn_RecyclerViewTell)) + 1;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        // Once the list has been dragged, each stop updates the selection. The
                        // snap that follows a drag counts too, so the centred row is marked.
                        if(touchRecyclerView)
                        {
                            // Redraws the selected row and its neighbours before the flags change;
                            // the full range notify below redraws every row again after the
                            // change.
                            recyclerViewAdapter.notifyItemChanged(currentSelectItem + 1);
                            recyclerViewAdapter.notifyItemChanged(currentSelectItem);
                            recyclerViewAdapter.notifyItemChanged(currentSelectItem - 1);

                            // Compares by reference, so exactly the one item at currentSelectItem
                            // ends up selected and every other item is cleared.
                            for(NumberTypeSettingUpMask num : arrayListIntegerTall)
                            {
                                if(arrayListIntegerTall.get(currentSelectItem) != num)
                                {
                                    num.setSelect(false);
                                }
                                else
                                {
                                    num.setSelect(true);
                                }
                            }

                            recyclerViewAdapter.notifyItemRangeChanged(0, arrayListIntegerTall.size());
                        }

                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        // Records that the user has touched the list, which lets later idle states
                        // update the selection.
                        touchRecyclerView = true;

                        // Clears the mark on the current row and on index 1 as soon as a drag
                        // starts, so no row shows as chosen while the list moves.
                        arrayListIntegerTall.get(currentSelectItem).setSelect(false);
                        arrayListIntegerTall.get(1).setSelect(false);

                        recyclerViewAdapter.notifyItemChanged(currentSelectItem);
                        recyclerViewAdapter.notifyItemChanged(1);

                        break;
                }
            }
        };

        recyclerView.setOnScrollListener(onScrollListener);
    }

    private void init(View view)
    {
        settingUpMaskScreen3Fragment = new SettingUpMaskScreen3Fragment();

        textViewSite = view.findViewById(R.id.fragment_setting_up_mask_screen2_textView_bottom_left);
        textViewSite.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.fragment_setting_up_mask_screen2_recyclerView_tall);

        Button buttonNext = view.findViewById(R.id.fragment_setting_up_mask_screen2_button_next);
        buttonNext.setOnClickListener(this);

        arrayListIntegerTall = new ArrayList<>();
        // Inclusive bounds give 300 - 49 + 1 = 252 items, each tagged with the unit "cm".
        for(int tall = 49; tall <= 300; tall++)
        {
            arrayListIntegerTall.add(new NumberTypeSettingUpMask(tall, "cm"));
        }

        // Runs on every view creation and builds a new adapter and listener for the new
        // RecyclerView.
        loadList(arrayListIntegerTall);
    }

    @Override
    public void onClick(View v)
    {
        FragmentTransaction fragmentTransactionInformation = null;
        Fragment backListFragment = null;

        SharedPreferences.Editor editor;

        switch (v.getId())
        {
            case R.id.fragment_setting_up_mask_screen2_button_next:

                // Next does nothing until a drag has settled on a row, which is then the selected
                // one; 98 cm, the start index, counts once chosen.
                if(arrayListIntegerTall.get(currentSelectItem).isSelect())
                {
                    editor = sharedPreferences.edit();
                    // apply() writes in the background. The value saved is the item's number, for
                    // example 98 for index 49.
                    editor.putInt("height", arrayListIntegerTall.get(currentSelectItem).getNumber()).apply();

                    fragmentTransactionInformation = this.getFragmentManager().beginTransaction();
                    // As on the first screen, a Screen3 fragment found by tag is reused without a
                    // second back stack entry.
                    backListFragment = this.getFragmentManager().findFragmentByTag("SettingUpMaskScreen3Fragment");

                    fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);

                    if(backListFragment == null)
                    {
                        fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, settingUpMaskScreen3Fragment, "SettingUpMaskScreen3Fragment").addToBackStack("SettingUpMaskScreen3Fragment").commit();
                    }
                    else
                    {
                        fragmentTransactionInformation.replace(R.id.layout_empty_content_include_setting_up_mask, backListFragment, "SettingUpMaskScreen3Fragment").commit();
                    }
                }

                break;

            case R.id.fragment_setting_up_mask_screen2_textView_bottom_left:

                // Opens the officialWebSite address with ACTION_VIEW, the same as on the other
                // screens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));

                break;
        }
    }
}

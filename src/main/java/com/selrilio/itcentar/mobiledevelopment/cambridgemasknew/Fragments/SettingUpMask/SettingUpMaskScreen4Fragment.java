/*
 * Shows a vertical, snapping list of body weights from 25 to 300 kg, lets the user drag it to pick
 * one, and saves the pick. The scroll listener built in loadList derives the selected index from
 * the summed scroll distance. That index, currentSelectItem, is shared with onResume, which
 * reapplies it when the view is rebuilt, and with onClick, which reads it. The Next button stores
 * the chosen weight under "weight" in the "settings" preferences and swaps in the next setup
 * fragment. onCreateView must run init before onResume touches the list fields, and onResume must
 * set the preferences before onClick saves.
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
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.NumberTypeSettingUpMask;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.SettingUpMaskRecyclerViewAdapter;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class SettingUpMaskScreen4Fragment extends Fragment implements View.OnClickListener {

    /**
     * Becomes true once the view has been destroyed, so a later onResume knows init has just
     * rebuilt the list and the earlier selection has to be restored.
     */
    private boolean backToFragment = false;


    private TextView textViewSite;

    /**
     * A new instance is made on each init; onClick uses it only when no fragment with the next
     * screen's tag is already in the fragment manager.
     */
    private SettingUpMaskScreen6Fragment settingUpMaskScreen6Fragment;

    private SharedPreferences sharedPreferences;

    //    ******* Weight RecyclerView
    private RecyclerView recyclerView;

    private RecyclerView.Adapter recyclerViewAdapter;

    private RecyclerView.LayoutManager recyclerViewLayoutManager;

    /**
     * Index i holds weight 25 + i kg, so there are 276 entries, index 0 is 25 kg and index 275 is
     * 300 kg.
     */
    private ArrayList<NumberTypeSettingUpMask> arrayListIntegerWeight;

    /**
     * A list index, not a weight. It is overwritten by onScrolled on every scroll event.
     */
    private int currentSelectItem = 25;

    /**
     * Running sum of vertical scroll deltas. The fragment instance keeps it across view rebuilds,
     * and init does not reset it.
     */
    private int overallYScroll = 0;

    /**
     * Set on the first drag and never cleared afterwards.
     */
    private boolean touchRecyclerView = false;

    private RecyclerView.OnScrollListener onScrollListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preferences are read here because onClick needs them.
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Publishes this screen's simple class name to a static field of the activity, which other
        // code can read to know which setup step is current.
        SettingUpMaskActivity.onBackPressedPositionSettingUpMask = this.getClass().getSimpleName();

        // On return from the back stack the view is rebuilt by init, so the previous selection is
        // reapplied to the new list. The scroll target is two rows above it, which centres it in
        // the five rows shown, where the snap left it and where onScrolled counts it.
        if (backToFragment) {
            recyclerView.setOnScrollListener(onScrollListener);
            arrayListIntegerWeight.get(currentSelectItem).setSelect(true);
            recyclerViewAdapter.notifyItemChanged(currentSelectItem);
            recyclerViewLayoutManager.scrollToPosition(currentSelectItem - 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_up_mask_screen4, container, false);
        // Builds the list, adapter and listener that onResume relies on, since onResume runs after
        // this method.
        init(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment object outlives its view when it is kept on the back stack, so its fields
        // survive while the views are recreated.
        backToFragment = true;
    }

    private void init(View view) {

//        *************  TextView SITE

        textViewSite = view.findViewById(R.id.fragment_setting_up_mask_screen4_textView_bottom_left);
        textViewSite.setOnClickListener(this);


//        *************  Weight
        arrayListIntegerWeight = new ArrayList<>();
//        *************  Object next fragment
        settingUpMaskScreen6Fragment = new SettingUpMaskScreen6Fragment();

        recyclerView = view.findViewById(R.id.fragment_setting_up_mask_screen4_recyclerView_weight);

//        ******** Button NEXT's
        Button buttonNext = view.findViewById(R.id.fragment_setting_up_mask_screen4_button_next);
        buttonNext.setOnClickListener(this);

//        ******** ADD TO ARRAYS
        for (int i = 25; i <= 300; i++) {
            arrayListIntegerWeight.add(new NumberTypeSettingUpMask(i, "kg"));
        }
        // Must come after the loop so the adapter starts with all 276 weights.
        loadList(arrayListIntegerWeight);
    }


    private void loadList(ArrayList<NumberTypeSettingUpMask> integersWeight) {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = this.getResources().getDimensionPixelSize(R.dimen.HeightRecyclerViewTell);
        recyclerView.setLayoutParams(layoutParams);
//        ****** Center view for snap recyclerView
        SnapHelper snapHelper = new LinearSnapHelper();
        // LinearSnapHelper moves the child nearest the RecyclerView's centre to the centre once a
        // fling or drag settles, which is what makes the scroll-based index line up with a whole
        // row.
        snapHelper.attachToRecyclerView(recyclerView);

        // RecyclerView adapter
        recyclerViewAdapter = new SettingUpMaskRecyclerViewAdapter(integersWeight, getActivity(), this.getClass().getSimpleName());
        recyclerViewAdapter.notifyDataSetChanged();

        // Assign layout to the RecycleView(it will be layout in vertical direction)
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        // Tells the RecyclerView that item changes never alter its own size, which the fixed
        // height set above guarantees.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerViewAdapter);
        //        ********  OnScroll
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when scrolling toward later items and negative when scrolling
                // back. The sum therefore tracks the offset from the top only while this listener
                // has seen every scroll since then.
                overallYScroll = overallYScroll + dy;
                int offset = 100;
                // One extra row of offset plus one gives the row two below the top. For example,
                // if a row were 100 px and overallYScroll were 300, then (300 + 100) / 100 + 1 =
                // 5, which is 30 kg.
                currentSelectItem = ((overallYScroll + offset) / (getResources().getDimensionPixelOffset(R.dimen.HeightOneItemIn_RecyclerViewTell))) + 1;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int prevItem = 1;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Once the list has been dragged, each stop changes the selection, the
                        // snap after a drag too; a scroll without a prior drag leaves it.
                        if (touchRecyclerView) {

                            // The rows next to the new index are redrawn too, since any of them
                            // may have shown the old selection.
                            recyclerViewAdapter.notifyItemChanged(currentSelectItem + 1);
                            recyclerViewAdapter.notifyItemChanged(currentSelectItem);
                            recyclerViewAdapter.notifyItemChanged(currentSelectItem - 1);
                            // Only the item under the snap center stays selected
                            for (NumberTypeSettingUpMask num : arrayListIntegerWeight) {
                                // Compares by reference, so only the one object at
                                // currentSelectItem is marked, even if two items held equal
                                // values.
                                if (arrayListIntegerWeight.get(currentSelectItem) == num)
                                    num.setSelect(true);
                                else
                                    num.setSelect(false);
                            }
                            // Redraws every row, because the loop may have cleared a flag anywhere
                            // in the list.
                            recyclerViewAdapter.notifyItemRangeChanged(0, arrayListIntegerWeight.size());
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        touchRecyclerView = true;
                        // Clears the row chosen before the drag began, since currentSelectItem has
                        // not yet moved.
                        arrayListIntegerWeight.get(currentSelectItem).setSelect(false);
                        // While dragging, no row should show as selected, so the current row and
                        // row 1 (26 kg, the preselected one) are cleared and redrawn.
                        arrayListIntegerWeight.get(prevItem).setSelect(false);
                        recyclerViewAdapter.notifyItemChanged(currentSelectItem);
                        recyclerViewAdapter.notifyItemChanged(prevItem);
                        break;
                    default:
                        break;
                }
            }
        };
        recyclerView.setOnScrollListener(onScrollListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_setting_up_mask_screen4_button_next:
                // Next does nothing until a drag has settled on a row, which is then the selected
                // one; 50 kg, the start index, counts once chosen.
                if (arrayListIntegerWeight.get(currentSelectItem).isSelect()) {
                    // Set in onResume; this click handler depends on onResume having run first.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // apply writes asynchronously, so the stored weight may not be on disk yet
                    // when the transaction below commits.
                    editor.putInt("weight", arrayListIntegerWeight.get(currentSelectItem).getNumber()).apply();
                    FragmentTransaction fragmentTransactionWeight = getFragmentManager().beginTransaction();
                    // The tag lookup decides whether to reuse an existing next-screen fragment or
                    // insert the new one.
                    Fragment fragment = getFragmentManager().findFragmentByTag("SettingUpMaskScreen6Fragment");
                    // Custom animations only apply to operations added after this call, so it has
                    // to come before replace.
                    fragmentTransactionWeight.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);
                    if (fragment == null) {
                        fragmentTransactionWeight.replace(R.id.layout_empty_content_include_setting_up_mask,
                                settingUpMaskScreen6Fragment, "SettingUpMaskScreen6Fragment")
                                .addToBackStack("SettingUpMaskScreen6Fragment")
                                .commit();
                    } else {
                        // Reusing the existing fragment adds no back stack entry, unlike the
                        // branch above.
                        fragmentTransactionWeight.replace(R.id.layout_empty_content_include_setting_up_mask,
                                fragment, "SettingUpMaskScreen6Fragment")
                                .commit();
                    }
                }
                break;

            case R.id.fragment_setting_up_mask_screen4_textView_bottom_left:
                // Opens the site address from a string resource with a plain ACTION_VIEW intent,
                // letting the system choose the app that handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));
                break;
            default:
                break;
        }
    }
}

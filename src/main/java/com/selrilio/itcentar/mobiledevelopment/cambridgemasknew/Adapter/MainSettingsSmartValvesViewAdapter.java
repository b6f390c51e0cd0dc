/*
 * Lists smart-valve accounts as rows showing a star, a name and a remaining-filter percentage, and
 * opens a detail screen for the row the user taps. The adapter binds the model fields, while each
 * view holder handles its row's touch and click. Touch recolours the row while it is pressed.
 * Because onTouch does not consume the event, the click still arrives and replaces the settings
 * content with a single-person fragment keyed by the account id. Holders share the adapter's list,
 * so a click can look up the account at the holder's current position.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.SmartValvesAccount;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings.MainSettingsSmartValvesSinglePersonFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class MainSettingsSmartValvesViewAdapter extends RecyclerView.Adapter<MainSettingsSmartValvesViewAdapter.RecyclerViewHolder> {
    private ArrayList<SmartValvesAccount> arrayList = new ArrayList<>();
    private Activity activity;

    private boolean firstOpen = true;

    // costructor
    public MainSettingsSmartValvesViewAdapter(ArrayList<SmartValvesAccount> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }
    // costructor

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_smart_valves, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view, activity, arrayList);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        SmartValvesAccount smartValvesAccount = arrayList.get(position);

        // Accounts without a star get GONE, not INVISIBLE, so the star takes no space in the row.
        holder.imageViewStar.setVisibility(smartValvesAccount.isVisibleStar() ? View.VISIBLE : View.GONE);
        holder.textViewName.setText(smartValvesAccount.getName());

        // The stored fraction is shown as its complement, in percent.
        holder.textViewPercent.setText(setValueMaskFilter(smartValvesAccount.getPercentLifeMask()));
    }

    // function set value users mask filter in percent
    private String setValueMaskFilter(float value) {
        // The cast truncates before the subtraction. For example, 0.257 becomes 25.7, then 25, and
        // the text is "75 %". A value of 0 gives "100 %", and values above 1 give a negative
        // number.
        float valueFloat = value;
        valueFloat = valueFloat * 100;

        int valueInt = 100 - (int) valueFloat;

        return String.valueOf(valueInt) + " %";
    }
    // function set value users mask filter in percent

    // return the size of your data set
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // inner class
    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        private ArrayList<SmartValvesAccount> arrayList;

        private ConstraintLayout constraintLayoutItem;

        private ImageView imageViewStar;

        private TextView textViewName;
        private TextView textViewPercent;

        private Activity activity;

        RecyclerViewHolder(View view, Activity activity, ArrayList<SmartValvesAccount> arrayList) {
            super(view);
            this.activity = activity;
            this.arrayList = arrayList;

            constraintLayoutItem = view.findViewById(R.id.item_settings_smart_valves_constrainLayout);
            // Both listeners sit on the same row, and onTouch returns false so the click listener
            // still receives the tap.
            constraintLayoutItem.setOnTouchListener(this);
            constraintLayoutItem.setOnClickListener(this);

            textViewName = view.findViewById(R.id.item_settings_smart_valves_textView_name);
            textViewPercent = view.findViewById(R.id.item_settings_smart_valves_textView_percent);
            imageViewStar = view.findViewById(R.id.item_settings_smart_valves_imageView_star);

            // Hidden by default; onBindViewHolder then sets it for each account.
            imageViewStar.setVisibility(View.GONE);
        }

        private void clickChangeColor(ConstraintLayout constraintLayout, boolean click) {
            if (click) {
                // The pressed shade is a flat grey, while the released state restores the drawable
                // with the bottom border rather than a plain colour.
                constraintLayout.setBackgroundColor(Color.parseColor("#b3b3b3"));
            } else {
                constraintLayout.setBackgroundResource(R.drawable.settings_background_second_container_border_bottom);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition finds the account at the row's current place in the shared list.
            SmartValvesAccount smartValvesAccount = arrayList.get(getAdapterPosition());
            Bundle bundle = new Bundle();

            if (v.equals(constraintLayoutItem)) {
                // The detail fragment receives the account id under the "_id" key.
                bundle.putInt("_id", smartValvesAccount.getId());

                FragmentTransaction fragmentTransactionInformation = activity.getFragmentManager().beginTransaction();
                fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);
                MainSettingsSmartValvesSinglePersonFragment mainSettingsSmartValvesSinglePersonFragment = new MainSettingsSmartValvesSinglePersonFragment();
                mainSettingsSmartValvesSinglePersonFragment.setArguments(bundle);
                // Replaces whatever is in the settings content container with the detail screen,
                // sliding it in from the right. disallowAddToBackStack keeps the transaction off
                // the back stack, so Back does not undo it.
                fragmentTransactionInformation.replace(R.id.layout_empty_content_include_settings, mainSettingsSmartValvesSinglePersonFragment).disallowAddToBackStack().commit();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Shades the row grey while pressed and restores the bordered background on release, or
            // when a scroll cancels the press.
            if (v.equals(constraintLayoutItem) && event.getAction() == MotionEvent.ACTION_DOWN) {
                clickChangeColor(constraintLayoutItem, true);
            } else if (v.equals(constraintLayoutItem) && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                clickChangeColor(constraintLayoutItem, false);
            }

            // Not consuming the event lets the view's normal press and click handling run.
            return false;
        }
    }
    // inner class
}

/*
 * Feeds a scrolling picker either day or year numbers or month names, chosen once by the
 * dayYearORMonth flag: true uses the day/year list, false the month list, and the other list stays
 * empty. Each bind shows or hides the row's text using the model's visibility flag and colours it
 * from the model's selected and unselected colour strings. Selection state lives in the model
 * objects, except for a one-time default in which position 1 is marked selected the first time it
 * is bound. Every row gets a fixed height from a dimension resource and a large font.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.DateSettingUpMaskDayAndYear;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.DateSettingUpMaskMonth;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class SettingUpMaskDateRecyclerViewAdapter extends RecyclerView.Adapter<SettingUpMaskDateRecyclerViewAdapter.RecyclerViewHolder> {
    private ArrayList<DateSettingUpMaskDayAndYear> arrayListDayYear = new ArrayList<>();
    private ArrayList<DateSettingUpMaskMonth> arrayListMonth = new ArrayList<>();
    private Activity activity;

    private boolean firstOpen = true;
    /**
     * Set once in the constructor; getItemCount, onBindViewHolder and the holders all branch on
     * it.
     */
    private boolean dayYearORMonth = false;

    // costructor
    public SettingUpMaskDateRecyclerViewAdapter(ArrayList<DateSettingUpMaskDayAndYear> arrayListDayYear, ArrayList<DateSettingUpMaskMonth> arrayListMonth, Activity activity, boolean dayYearORMonth) {
        this.dayYearORMonth = dayYearORMonth;

        // Only the list matching the flag is kept. The other field keeps its empty list, so
        // getItemCount never counts it.
        if (dayYearORMonth) {
            this.arrayListDayYear = arrayListDayYear;
        } else {
            this.arrayListMonth = arrayListMonth;
        }

        this.activity = activity;
    }
    // costructor

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_up_mask, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view, activity, arrayListDayYear, arrayListMonth, dayYearORMonth);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (dayYearORMonth) {
            DateSettingUpMaskDayAndYear dateSettingUpMaskDayAndYear = arrayListDayYear.get(position);

            if (dateSettingUpMaskDayAndYear.isVisible()) {
                holder.textView.setVisibility(View.VISIBLE);
            } else {
                // GONE hides the text, while the row itself keeps the fixed height set in the
                // holder.
                holder.textView.setVisibility(View.GONE);
            }

            // on first open select the item at position 1
            if (position == 1 && firstOpen) {
                dateSettingUpMaskDayAndYear.setSelect(true);

                // Once cleared, the flag is never set back, so the default applies once per
                // adapter instance. The selection is written into the model, so it survives
                // rebinding and scrolling.
                firstOpen = false;
            }

            holder.textView.setText(String.valueOf(dateSettingUpMaskDayAndYear.getNumber()));

            if (dateSettingUpMaskDayAndYear.isSelect()) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // the model's colour strings must be in a form such as "#RRGGBB".
                holder.textView.setTextColor(Color.parseColor(dateSettingUpMaskDayAndYear.getColorSelect()));
            } else {
                holder.textView.setTextColor(Color.parseColor(dateSettingUpMaskDayAndYear.getColorNoneSelect()));
            }

        } else {
            DateSettingUpMaskMonth dateSettingUpMaskMonth = arrayListMonth.get(position);

            if (dateSettingUpMaskMonth.isVisible()) {
                holder.textView.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setVisibility(View.GONE);
            }

            // on first open select the item at position 1
            if (position == 1 && firstOpen) {
                dateSettingUpMaskMonth.setSelect(true);

                firstOpen = false;
            }

            holder.textView.setText(dateSettingUpMaskMonth.getMonthString());

            if (dateSettingUpMaskMonth.isSelect()) {
                holder.textView.setTextColor(Color.parseColor(dateSettingUpMaskMonth.getColorSelect()));
            } else {
                holder.textView.setTextColor(Color.parseColor(dateSettingUpMaskMonth.getColorNoneSelect()));
            }
        }
    }

    // return the size of your data set
    @Override
    public int getItemCount() {
        // Counts the same list chosen at construction, so an empty chosen list shows no rows.
        return dayYearORMonth ? arrayListDayYear.size() : arrayListMonth.size();
    }

    // inner class
    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ArrayList<DateSettingUpMaskDayAndYear> arrayListDayYear = new ArrayList<>();
        private ArrayList<DateSettingUpMaskMonth> arrayListMonth = new ArrayList<>();

        TextView textView;
        TextView textViewType;

        Activity activity;

        RecyclerViewHolder(View view, Activity activity, ArrayList<DateSettingUpMaskDayAndYear> arrayListDayYear, ArrayList<DateSettingUpMaskMonth> arrayListMonth, boolean dayYearORMonth) {
            super(view);
            this.activity = activity;

            if (dayYearORMonth) {
                this.arrayListDayYear = arrayListDayYear;
            } else {
                this.arrayListMonth = arrayListMonth;
            }

            textView = view.findViewById(R.id.item_setting_up_mask_textView_number);
            // With no unit given, setTextSize uses scaled pixels, so 30 follows the user's font
            // scale.
            textView.setTextSize(30);

            textViewType = view.findViewById(R.id.item_setting_up_mask_textView_type);
            // The second label is always hidden in this picker.
            textViewType.setVisibility(View.GONE);

            // set height of one recyclerView element
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // This works because the inflater received the parent, which gives the inflated view
            // layout params to change here.
            params.height = activity.getResources().getDimensionPixelSize(R.dimen.HeightOneItemIn_RecyclerViewTell);
            view.setLayoutParams(params);
            // set height of one recyclerView element
        }

        @Override
        public void onClick(View v) {

        }
    }
    // inner class
}

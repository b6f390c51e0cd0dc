/*
 * Binds a list of number-and-type items to RecyclerView rows, each inflated from one layout and
 * given a fixed height. On each bind it writes the number and type text and colours both with the
 * item's selected or unselected colour. For two named screens it preselects a default item, 50 or
 * 26, the first time that item is bound, by setting the flag on the model item itself. Each holder
 * gets the same list reference as the adapter.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.NumberTypeSettingUpMask;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.ArrayList;

public class SettingUpMaskRecyclerViewAdapter extends RecyclerView.Adapter<SettingUpMaskRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * The empty list is always replaced by the one passed to the constructor.
     */
    private ArrayList<NumberTypeSettingUpMask> arrayList = new ArrayList<>();
    private Activity activity;
    private String nameFragment;

    /**
     * One-shot flag for the default selection. Once cleared it stays false for the adapter's life,
     * so later rebinds do not select the default again.
     */
    private boolean firstOpen = true;

    public SettingUpMaskRecyclerViewAdapter(ArrayList<NumberTypeSettingUpMask> arrayList, Activity activity, String nameFragment) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.nameFragment = nameFragment;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params without adding
        // it. RecyclerView adds the row itself, and the holder then resizes those params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_up_mask, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view, activity, arrayList);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        NumberTypeSettingUpMask numberTypeSettingUpMask = arrayList.get(position);
        holder.textViewNumber.setText(String.valueOf(numberTypeSettingUpMask.getNumber()));
        holder.textViewType.setText(numberTypeSettingUpMask.getType());

        // The fragment name must match exactly. Any other name skips preselection entirely.
        if (nameFragment.equals("SettingUpMaskScreen2Fragment")) {
            // firstOpen is cleared only when the default number itself is bound, so rows bound
            // before it leave the flag set.
            if (numberTypeSettingUpMask.getNumber() == 50 && firstOpen) {
                numberTypeSettingUpMask.setSelect(true);
                firstOpen = false;
            }
        } else if (nameFragment.equals("SettingUpMaskScreen4Fragment")) {
            if (numberTypeSettingUpMask.getNumber() == 26 && firstOpen) {
                numberTypeSettingUpMask.setSelect(true);
                firstOpen = false;
            }
        }

        // Both branches set a colour on every bind because a recycled holder keeps the colour of
        // its previous item.
        if (numberTypeSettingUpMask.isSelect()) {
            holder.textViewNumber.setTextColor(Color.parseColor(numberTypeSettingUpMask.getColorSelect()));
            holder.textViewType.setTextColor(Color.parseColor(numberTypeSettingUpMask.getColorSelect()));

        } else {
            holder.textViewNumber.setTextColor(Color.parseColor(numberTypeSettingUpMask.getColorNoneSelect()));
            holder.textViewType.setTextColor(Color.parseColor(numberTypeSettingUpMask.getColorNoneSelect()));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewNumber, textViewType;
        ArrayList<NumberTypeSettingUpMask> arrayList;
        Activity activity;

        RecyclerViewHolder(View itemView, Activity activity, ArrayList<NumberTypeSettingUpMask> arrayList) {
            super(itemView);
            this.activity = activity;
            this.arrayList = arrayList;

            textViewNumber = itemView.findViewById(R.id.item_setting_up_mask_textView_number);
            textViewNumber.setOnClickListener(this);
            textViewType = itemView.findViewById(R.id.item_setting_up_mask_textView_type);
            textViewType.setOnClickListener(this);

            //          size dynamic RecyclerView cell
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Every row gets the same pixel height, read from a dimension resource and scaled for
            // the screen density.
            lp.height = activity.getResources().getDimensionPixelSize(R.dimen.HeightOneItemIn_RecyclerViewTell);
            itemView.setLayoutParams(lp);
        }

        @Override
        public void onClick(View v) {
            NumberTypeSettingUpMask numberTypeSettingUpMask = arrayList.get(getAdapterPosition());
        }
    }
}

// Part of the stand-in for the picker dialogs (com.example.android.dialog.picker), an outside library
// that no registry serves: a bottom dialog with a province wheel and a city wheel; 完成 reports
// {province, city} to the listener.
package com.example.android.dialog.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.android.dialog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegionPickerDialog extends Dialog {

    public interface OnRegionSelectedListener {
        void onRegionSelected(String[] region);
    }

    public RegionPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Activity context;
        private final Map<String, List<String>> data;
        private OnRegionSelectedListener listener;

        public Builder(Activity context, Map<String, List<String>> data) {
            this.context = context;
            this.data = data;
        }

        public Builder setOnRegionSelectedListener(OnRegionSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public RegionPickerDialog create() {
            final RegionPickerDialog dialog = new RegionPickerDialog(context, R.style.Theme_Light_NoTitle_Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_region, null);
            final LoopView province = (LoopView) view.findViewById(R.id.loop_city);
            final LoopView city = (LoopView) view.findViewById(R.id.loop_area);
            province.setItems(new ArrayList<String>(data.keySet()));
            city.setItems(data.get(province.getSelectedText()));
            province.setListener(new LoopView.LoopListener() {
                @Override
                public void onItemSelect(int index) {
                    city.setItems(data.get(province.getSelectedText()));
                }
            });
            view.findViewById(R.id.tx_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = city.getSelectedText();
                    if (name != null && listener != null) {
                        listener.onRegionSelected(new String[] { province.getSelectedText(), name });
                    }
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            CategoryPickerDialog.atBottom(dialog.getWindow());
            return dialog;
        }
    }
}

// Part of the stand-in for the picker dialogs (com.example.android.dialog.picker), an outside library
// that no registry serves: a bottom dialog with three wheels (first, second and third category level).
// 完成 reports {first, second, third, number of the third} to the listener; the number comes from the
// map of third-level names to numbers the caller hands over.
package com.example.android.dialog.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.android.dialog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryPickerDialog extends Dialog {

    public interface OnCategorySelectedListener {
        void onCategorySelected(String[] category);
    }

    public CategoryPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Activity context;
        private final Map<String, Map<String, List<String>>> data;
        private final Map<String, String> numbers;
        private OnCategorySelectedListener listener;

        public Builder(Activity context, Map<String, Map<String, List<String>>> data, Map<String, String> numbers) {
            this.context = context;
            this.data = data;
            this.numbers = numbers;
        }

        public Builder setOnCategorySelectedListener(OnCategorySelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public CategoryPickerDialog create() {
            final CategoryPickerDialog dialog = new CategoryPickerDialog(context, R.style.Theme_Light_NoTitle_Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_category, null);
            final LoopView first = (LoopView) view.findViewById(R.id.loop_first);
            final LoopView second = (LoopView) view.findViewById(R.id.loop_second);
            final LoopView third = (LoopView) view.findViewById(R.id.loop_third);
            first.setItems(new ArrayList<String>(data.keySet()));
            first.setListener(new LoopView.LoopListener() {
                @Override
                public void onItemSelect(int index) {
                    Map<String, List<String>> seconds = data.get(first.getSelectedText());
                    second.setItems(seconds == null ? null : new ArrayList<String>(seconds.keySet()));
                    showThird(second, third, seconds);
                }
            });
            second.setListener(new LoopView.LoopListener() {
                @Override
                public void onItemSelect(int index) {
                    showThird(second, third, data.get(first.getSelectedText()));
                }
            });
            Map<String, List<String>> seconds = data.get(first.getSelectedText());
            second.setItems(seconds == null ? null : new ArrayList<String>(seconds.keySet()));
            showThird(second, third, seconds);
            view.findViewById(R.id.tx_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = third.getSelectedText();
                    if (name != null && listener != null) {
                        listener.onCategorySelected(new String[] { first.getSelectedText(), second.getSelectedText(),
                                name, numbers.get(name) });
                    }
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            atBottom(dialog.getWindow());
            return dialog;
        }

        private static void showThird(LoopView second, LoopView third, Map<String, List<String>> seconds) {
            third.setItems(seconds == null ? null : seconds.get(second.getSelectedText()));
        }
    }

    /** Full width at the bottom of the screen, sliding in and out. */
    static void atBottom(Window window) {
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animation_Bottom_Rising);
    }
}

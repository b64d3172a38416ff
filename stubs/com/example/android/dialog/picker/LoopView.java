// Part of the stand-in for the picker dialogs (com.example.android.dialog.picker), an outside library
// that no registry serves: the wheel the dialogs show, here the platform NumberPicker over a list of
// texts. setCurrentPosition moves the wheel and reports the new index like a scroll does.
package com.example.android.dialog.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends NumberPicker {

    /** Told the index the wheel stops at. */
    public interface LoopListener {
        void onItemSelect(int index);
    }

    private List<String> items = new ArrayList<String>();
    private LoopListener listener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onItemSelect(newVal);
                }
            }
        });
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    /** Shows the texts and goes back to the first one. */
    public void setItems(List<String> list) {
        items = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        setDisplayedValues(null);
        setMinValue(0);
        setValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? new String[] { "" } : items.toArray(new String[items.size()]));
        setWrapSelectorWheel(false);
    }

    public void setCurrentPosition(int index) {
        if (index >= 0 && index < items.size() && index != getValue()) {
            setValue(index);
            if (listener != null) {
                listener.onItemSelect(index);
            }
        }
    }

    /** The text at the wheel's position, or null when it is empty. */
    public String getSelectedText() {
        return items.isEmpty() ? null : items.get(getValue());
    }
}

/*
 * AlertDialog builder whose setMessage builds a single-choice list from popup.message rather than
 * from the text passed in. It writes the items to popup.choices and the preselected entry to
 * popup.selectedValue. Taps are handled by a RadioSelectListener, which is given this builder.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;

import com.norratro.utils.android.LogUtil;

/**
 * ラジオボタン付きダイアログ
 * */
public class RadioDialog extends AlertDialog.Builder {

	final MyPopup popup;
	
    public RadioDialog(MyPopup popup, Context context) {
        super(context);
        this.popup = popup;
    }

    /**
     * A message of the form "min-max-selected" gives a numeric list: "1-5-3" yields 1 to 5 with 3
     * preselected. Any other message is split on commas, with the first entry preselected.
     */
    @Override
    public AlertDialog.Builder setMessage(CharSequence dfName) {

        try {
            // Stays 0 when the selected value lies outside the range, so the first item is
            // preselected then; the comma form always preselects the first.
            int idx = 0;
            String[] numbers = popup.message.split("-");
            if(numbers.length == 3) {
                int min = Integer.parseInt(numbers[0]);
                // This is an item count, not an upper bound: "1-5-3" gives 5 - 1 + 1 = 5. A
                // non-numeric part throws, the error is logged, and no list is set.
                int max = Integer.parseInt(numbers[1]) - Integer.parseInt(numbers[0]) + 1;
                int selectVal = Integer.parseInt(numbers[2]);
                // For "5-4-1" the count is 0: choices becomes an empty array, reading its first
                // entry throws, and the catch logs it with no list set. A negative count already
                // throws here.
                popup.choices = new String[max];
                for(int i = 0; i < max; ++i) {
                    popup.choices[i] = Integer.toString(min + i);
                    if(min + i == selectVal)
                        idx = i;
                }
            } else {
                popup.choices = popup.message.split(",");
            }

            if (popup.choices != null) {
            	// Starts as the preselected entry, so it holds a value even if the user never
            	// taps.
            	popup.selectedValue = popup.choices[idx];
                setSingleChoiceItems(popup.choices, idx,
                        new RadioSelectListener(this));
            }
        } catch (Exception err) {
            LogUtil.error("error:" + err.toString(), err);
        }

        // Returns the builder even after an error, so chained builder calls go on.
        return this;
    }
}

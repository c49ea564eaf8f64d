package com.calmetor.chequecheck;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;

/**
 * Sets the activity's amount from the typed text and spells it again. Text that is no number, such
 * as an empty box or a lone ".", counts as zero, as onCreate's fallback does.
 */
class AmountTextWatcher implements TextWatcher {
    final MainActivity activity;

    public AmountTextWatcher (MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged (Editable s) {
        try {
            activity.amount = new BigDecimal (s.toString ());
        }
        catch (NumberFormatException e) {
            activity.amount = BigDecimal.ZERO;
        }
        activity.updateDisplays ();
    }
}

/*
 * Applies a fixed text size, chosen at construction, to both of MainActivity's cheque displays on
 * click and stores it in the default shared preferences, where MainActivity.onCreate reads it back
 * on the next creation.
 */
package com.calmetor.chequecheck;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class FontSizeClickListener implements View.OnClickListener {
    private float fontSize;
    final MainActivity activity;

    public FontSizeClickListener (MainActivity activity, float fontSize) {
        this.activity = activity;
        this.fontSize = fontSize;
    }

    @Override
    public void onClick (View v) {
        activity.englishDisplay.setTextSize (fontSize);
        activity.chineseDisplay.setTextSize (fontSize);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences (activity.getApplicationContext ());
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit ();
        preferenceEditor.putFloat (activity.getString (R.string.preference_font_size), fontSize);
        // apply() writes to disk asynchronously, but the in-memory preference value changes at
        // once.
        preferenceEditor.apply ();
    }
}

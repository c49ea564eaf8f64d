/*
 * Copies the text of a clicked TextView to the system clipboard as a plain-text clip under the
 * label given at construction, then shows a short confirmation toast.
 */
package com.calmetor.chequecheck;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class CopyTextClickListener implements View.OnClickListener {
    private String clipLabel;
    final MainActivity activity;

    public CopyTextClickListener (MainActivity activity, String label) {
        this.activity = activity;
        clipLabel = label;
    }

    @Override
    public void onClick (View v) {
        // The cast assumes the listener is attached only to a TextView; any other view throws
        // ClassCastException.
        CharSequence textContent = ((TextView) v).getText ();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(clipLabel, textContent);
        clipboard.setPrimaryClip(clip);
        Toast.makeText (activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show ();
    }
}

/*
 * Drives MainActivity through Robolectric the way a user would. Each test types into the cheque
 * box, which sets the amount, and then reads the English and Chinese wordings back from the two
 * display views. The helpers find views by layout id, so renaming an id breaks them. Tests that
 * restart the activity replace both controller and activity, so later helper calls read from the
 * new instance. Font size and theme are checked across restarts within one test, which shows they
 * outlive a single activity.
 */
package com.calmetor.chequecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity as the launcher does and uses its real views and toolbar menu.
 */
@RunWith (RobolectricTestRunner.class)
public class MainActivityTest {
    // Kept so a test can call recreate on the same activity; each start replaces it.
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start () {
        // A null intent starts the activity with no extras, as the launcher does.
        start (null);
    }

    private void start (Intent intent) {
        // setup runs the lifecycle through resume and makes the activity visible, so views and the
        // text watcher are in place before any typing.
        controller = Robolectric.buildActivity (MainActivity.class, intent).setup ();
        activity = controller.get ();
        // the toolbar's menu is filled by a posted task
        shadowOf (Looper.getMainLooper ()).idle ();
    }

    // setText fires the watcher's afterTextChanged at once, so the displays are updated before the
    // next assertion with no need to idle the looper.
    private void type (String text) {
        ((EditText) activity.findViewById (R.id.chequeEditText)).setText (text);
    }

    private TextView display (int id) {
        return (TextView) activity.findViewById (id);
    }

    private String english () {
        return display (R.id.displayHKDollarTextView).getText ().toString ();
    }

    private String chinese () {
        return display (R.id.zhDisplayHKDollarTextView).getText ().toString ();
    }

    // Runs the item as if it were tapped, through the toolbar's own menu, rather than calling the
    // activity's handler directly.
    private void chooseMenuItem (int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById (R.id.toolbar);
        toolbar.getMenu ().performIdentifierAction (id, 0);
    }

    @Test
    public void startsWithToolbarAndZeroAmount () {
        Toolbar toolbar = (Toolbar) activity.findViewById (R.id.toolbar);
        assertEquals ("Cheque Check", activity.getSupportActionBar ().getTitle ());
        assertEquals ("Cheque Check", toolbar.getTitle ());
        assertNotNull (toolbar.getLogo ());
        assertNotNull (toolbar.getMenu ().findItem (R.id.action_share));
        assertEquals ("0", ((EditText) activity.findViewById (R.id.chequeEditText)).getText ().toString ());
        assertEquals ("Zero Dollars Only", english ());
        assertEquals ("零元正", chinese ());
    }

    @Test
    public void spellsTypedAmountInEnglish () {
        type ("12345.67");
        assertEquals ("Twelve Thousand Three Hundred Forty-five Dollars and Sixty-seven Cents Only", english ());
    }

    @Test
    public void spellsTypedAmountInChinese () {
        type ("12345.67");
        assertEquals ("壹萬貳仟參佰肆拾伍元陸角柒分正", chinese ());
        // a zero digit or group inside the amount reads as 零
        type ("101051050");
        assertEquals ("壹億零壹佰零伍萬壹仟零伍拾元正", chinese ());
        // 10005 is 1 萬 and the group 0005. Its three leading zeros collapse into a single 零.
        type ("10005");
        assertEquals ("壹萬零伍元正", chinese ());
    }

    @Test
    public void showsInvalidForNegativeTooLargeOrThreeDecimals () {
        // Each text breaks a different rule: below zero, above the largest amount, and more than
        // two decimals. Passing the text as the message names the case that failed.
        for (String text : new String[] {"-1", "1000000000000", "1.234"}) {
            type (text);
            assertEquals (text, "Invalid Amount", english ());
            assertEquals (text, "無效金額", chinese ());
        }
    }

    @Test
    public void spellsSingularAndPlural () {
        type ("1");
        assertEquals ("One Dollar Only", english ());
        type ("0.01");
        assertEquals ("One Cent Only", english ());
        assertEquals ("壹分正", chinese ());
        type ("1.50");
        assertEquals ("One Dollar and Fifty Cents Only", english ());
        assertEquals ("壹元伍角正", chinese ());
    }

    @Test
    public void spellsBillionAndMillionGroups () {
        type ("2003000000");
        assertEquals ("Two Billion Three Million Dollars Only", english ());
        assertEquals ("貳拾億零參佰萬元正", chinese ());
    }

    @Test
    public void spellsLargestAmountAndRejectsOneCentMore () {
        type ("999999999999.99");
        assertEquals ("Nine Hundred Ninety-nine Billion Nine Hundred Ninety-nine Million Nine Hundred Ninety-nine Thousand"
                + " Nine Hundred Ninety-nine Dollars and Ninety-nine Cents Only", english ());
        assertEquals ("玖仟玖佰玖拾玖億玖仟玖佰玖拾玖萬玖仟玖佰玖拾玖元玖角玖分正", chinese ());
        // This is one cent above the largest accepted amount, and it is rejected even though its
        // decimals are only zeros.
        type ("1000000000000.00");
        assertEquals ("Invalid Amount", english ());
        assertEquals ("無效金額", chinese ());
    }

    @Test
    public void textThatIsNoNumberCountsAsZero () {
        // Typing 5 first means the zero shown comes from the watcher's fallback and not from the
        // starting value.
        type ("5");
        type (".");
        assertEquals ("Zero Dollars Only", english ());
        assertEquals ("零元正", chinese ());
    }

    @Test
    public void tapCopiesThatWording () {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService (Context.CLIPBOARD_SERVICE);
        type ("3");
        display (R.id.displayHKDollarTextView).performClick ();
        assertEquals ("Three Dollars Only", clipboard.getPrimaryClip ().getItemAt (0).getText ().toString ());
        assertEquals ("Copied to clipboard", ShadowToast.getTextOfLatestToast ());
        display (R.id.zhDisplayHKDollarTextView).performClick ();
        assertEquals ("參元正", clipboard.getPrimaryClip ().getItemAt (0).getText ().toString ());
    }

    @Test
    public void fontSizeAppliesAndHoldsOnNextStart () {
        activity.findViewById (R.id.largeFontImage).performClick ();
        assertEquals (44f, display (R.id.displayHKDollarTextView).getTextSize (), 0f);
        assertEquals (44f, display (R.id.zhDisplayHKDollarTextView).getTextSize (), 0f);
        // A fresh start with no intent still shows 44, so the size was stored beyond the old
        // instance.
        start ();
        assertEquals (44f, display (R.id.displayHKDollarTextView).getTextSize (), 0f);
        assertEquals (44f, display (R.id.zhDisplayHKDollarTextView).getTextSize (), 0f);
    }

    @Test
    public void themeItemsRestartWithThemeAndAmount () {
        type ("8");
        chooseMenuItem (R.id.action_darkTheme);
        // The theme item finishes this activity and starts a new one instead of changing the theme
        // in place.
        assertTrue (activity.isFinishing ());
        // Starting from the intent that was sent checks that it carries the typed amount 8 into
        // the new activity.
        start (shadowOf (activity).getNextStartedActivity ());
        assertEquals (R.style.DarkCheckChequeTheme, activity.getThemeResId ());
        assertEquals ("Eight Dollars Only", english ());
        // A plain launch without that intent still has the dark theme, so the choice was stored.
        start ();
        assertEquals (R.style.DarkCheckChequeTheme, activity.getThemeResId ());
        chooseMenuItem (R.id.action_lightTheme);
        start (shadowOf (activity).getNextStartedActivity ());
        assertEquals (R.style.CheckChequeTheme, activity.getThemeResId ());
    }

    @Test
    public void shareOpensChooserWithAmountAndBothWordings () {
        type ("1234.5");
        chooseMenuItem (R.id.action_share);
        Intent chooser = shadowOf (activity).getNextStartedActivity ();
        assertEquals (Intent.ACTION_CHOOSER, chooser.getAction ());
        assertEquals ("Share to", chooser.getCharSequenceExtra (Intent.EXTRA_TITLE).toString ());
        Intent send = chooser.getParcelableExtra (Intent.EXTRA_INTENT);
        // The amount keeps the scale it was typed with, here one decimal, and gains a thousands
        // separator.
        assertEquals ("$1,234.5\nOne Thousand Two Hundred Thirty-four Dollars and Fifty Cents Only\n壹仟貳佰參拾肆元伍角正",
                send.getStringExtra (Intent.EXTRA_TEXT));
    }

    @Test
    public void recreateKeepsTheAmount () {
        type ("7");
        // recreate goes through saved instance state, which is how the box text survives.
        activity = controller.recreate ().get ();
        assertEquals ("7", ((EditText) activity.findViewById (R.id.chequeEditText)).getText ().toString ());
        assertEquals ("Seven Dollars Only", english ());
    }
}

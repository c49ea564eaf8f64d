/*
 * Shows a cheque amount spelled out in English and in Chinese words. onCreate picks the theme from
 * shared preferences, wires the views, fills the numeral tables and restores the amount.
 * updateDisplays runs the build methods, which validate the amount and split it into a whole part
 * and cents for the recursive spelling methods, so the numeral tables must be filled before any
 * spelling runs. A theme change rewrites the preference and restarts the activity, carrying the
 * amount in the intent; the same key stores it across configuration changes.
 */
package com.calmetor.chequecheck;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Package-private so FontSizeClickListener can resize both displays.
     */
    TextView englishDisplay;
    TextView chineseDisplay;
    /**
     * Current cheque amount, package-private and first set in onCreate from the restored text or
     * zero; read by the build methods, the share action and both save paths.
     */
    BigDecimal amount;

    private EditText amountEditText;
    private SparseArray<String> englishNumerals;
    private SparseArray<String> chineseNumerals;
    private String dollarSign;
    /**
     * Last built texts, cached by updateDisplays for the share action; null until updateDisplays
     * first runs.
     */
    private String englishText;
    private String chineseText;

    private ImageView smallFontImage;
    private ImageView mediumFontImage;
    private ImageView largeFontImage;

    /**
     * Upper bound just below one trillion, so the billions count in the whole part is at most 999.
     */
    private static final BigDecimal MAX_AMOUNT = new BigDecimal( "999999999999.99");

    /**
     * Created during field initialisation, before onCreate runs, holding a reference to this
     * activity; it is attached to the amount field in onCreate.
     */
    private TextWatcher textWatcher = new AmountTextWatcher(this);

    //build english texts for dollars
    private String spellEnglishInteger (long num, String text) {
        // Spells num by magnitude, each word followed by a space so callers can append the next
        // word directly. num is at least 1: callers never pass 0, which has no table entry.
        // Callers pass an empty text and each recursive call receives that same prefix, so the
        // result is the spelling alone. Up to 20 the table holds the word itself.
        if (num <= 20) {
            text += englishNumerals.get ((int)num) + " ";
        }
        else if (num < 100) {
            if (num%10 == 0) {
                text += englishNumerals.get ((int)num/10 * 10) + " ";
            }
            else {
                // Tens word, a hyphen, then the lower-cased units spelling with its trailing
                // space; e.g. 47 gives englishNumerals[40], "-", then the lower-cased spelling of
                // 7.
                text += englishNumerals.get ((int)num/10 * 10) + "-" + spellEnglishInteger (num%10, text).toLowerCase(Locale.US);
            }
        }
        else if (num < 1000) {
            if (num%100 == 0) {
                text += englishNumerals.get ((int)num/100) + " " + getString (R.string.hundred_text) + " ";
            }
            else {
                // E.g. 345 gives englishNumerals[3], the hundred text, then the spelling of 45.
                text += englishNumerals.get ((int)num/100) + " " + getString (R.string.hundred_text) + " " + spellEnglishInteger (num%100, text);
            }
        }
        else if (num < 1000000 ) {
            if (num%1000 == 0) {
                // The thousands count is spelled recursively, so 12,005 becomes the spelling of
                // 12, the thousand text, then the spelling of 5.
                text += spellEnglishInteger (num/1000, text) + getString (R.string.thousand_text) + " ";
            }
            else {
                text += spellEnglishInteger (num/1000, text) + getString (R.string.thousand_text) + " " + spellEnglishInteger (num%1000, text);
            }
        }
        else if (num < 1000000000) {
            if (num%1000000 == 0) {
                text += spellEnglishInteger (num/1000000, text) + getString (R.string.million_text) + " ";
            }
            else {
                text += spellEnglishInteger (num/1000000, text) + getString (R.string.million_text) + " " + spellEnglishInteger (num%1000000, text);
            }
        }
        else {
            // Reached for 1,000,000,000 and above; with MAX_AMOUNT the billions count is at most
            // 999, which the hundreds branch handles.
            if (num%1000000000 == 0) {
                text += spellEnglishInteger (num/1000000000, text) + getString (R.string.billion_text) + " ";
            }
            else {
                text += spellEnglishInteger (num/1000000000, text) + getString (R.string.billion_text) + " " + spellEnglishInteger (num%1000000000, text);
            }
        }
        return text;
    }

    //build english texts for cents
    private String spellEnglishCents (int num) {
        String centsText = "";

        // num is the cents value 1 to 99, as callers come here only with a non-zero fraction; 1
        // takes the singular cent text.
        if (num == 1) {
            centsText = englishNumerals.get (num) + " " + getString (R.string.cent_text);
        }
        else if (num > 20 && num%10 != 0) {
            // Non-round values above 20, e.g. 45: englishNumerals[40], a hyphen, lower-cased
            // englishNumerals[5], then the cents text.
            centsText = englishNumerals.get (num/10*10) + "-" + englishNumerals.get (num%10).toLowerCase(Locale.US) + " " + getString (R.string.cents_text);
        }
        else {
            // Covers 2 to 20 and the round tens, each of which has its own table entry.
            centsText = englishNumerals.get (num) + " " + getString (R.string.cents_text);
        }
        return centsText;
    }

    //build chinese texts for dollars
    private String spellChineseInteger (long num, String text) {
        // Each digit word is followed by its place word, and one zero word is inserted when the
        // remainder below the leading place has fewer digits than the next place, e.g. 105 gives
        // 1, hundred, zero, 5 and 1,005 gives 1, thousand, zero, 5. Callers pass an empty text and
        // num is never 0.
        if (num < 10) {
            text += chineseNumerals.get ((int)num);
        }
        else if (num < 100) {
            if (num%10 == 0) {
                // Tens always carry their digit, so 10 to 19 begin with the word for 1.
                text += chineseNumerals.get ((int)num/10) + getString (R.string.zh_ten_text);
            }
            else {
                text += chineseNumerals.get ((int)num/10) + getString (R.string.zh_ten_text) + spellChineseInteger (num%10, text);
            }
        }
        else if (num < 1000) {
            if (num%100 == 0) {
                text += chineseNumerals.get ((int)num/100) + getString (R.string.zh_hundred_text);
            }
            else {
                text += chineseNumerals.get ((int)num/100) + getString (R.string.zh_hundred_text) + (num%100 < 10 ? getString (R.string.zh_zero_text) : "") + spellChineseInteger (num%100, text);
            }
        }
        else if (num < 10000 ) {
            if (num%1000 == 0) {
                text += chineseNumerals.get ((int)num/1000) + getString (R.string.zh_thousand_text);
            }
            else {
                text += chineseNumerals.get ((int)num/1000) + getString (R.string.zh_thousand_text) + (num%1000 < 100 ? getString (R.string.zh_zero_text) : "") + spellChineseInteger (num%1000, text);
            }
        }
        else if (num < 100000000) {
            if (num%10000 == 0) {
                // Four-digit groups: the ten-thousands count is spelled recursively, e.g. 123,456
                // gives the spelling of 12, the ten-thousand word, then the spelling of 3,456.
                text += spellChineseInteger (num/10000, text) + getString (R.string.zh_ten_thousand_text);
            }
            else {
                // A zero is added when the lower group lacks a thousands digit, e.g. 50,020 gives
                // 5, ten-thousand, zero, then the spelling of 20.
                text += spellChineseInteger (num/10000, text) + getString (R.string.zh_ten_thousand_text) + (num%10000 < 1000 ? getString (R.string.zh_zero_text) : "") + spellChineseInteger (num%10000, text);
            }
        }
        else {
            if (num%100000000 == 0) {
                // With MAX_AMOUNT the hundred-million count is at most 9,999, which the branches
                // above cover.
                text += spellChineseInteger (num/100000000, text) + getString (R.string.zh_hundred_million_text);
            }
            else {
                text += spellChineseInteger (num/100000000, text) + getString (R.string.zh_hundred_million_text) + (num%100000000 < 10000000 ? getString (R.string.zh_zero_text) : "") + spellChineseInteger (num%100000000, text);
            }
        }
        return text;
    }

    //build chinese texts for cents
    private String spellChineseCents (int num) {
        String centsText = "";

        // num is 1 to 99; below 10 only the cent word follows the digit, and round tens use only
        // the ten-cents word, e.g. 50 gives digit 5 and the ten-cents word.
        if (num < 10) {
            centsText = chineseNumerals.get (num) + getString (R.string.zh_cent_text);
        }
        else if (num%10 == 0) {
            centsText = chineseNumerals.get (num/10) + getString (R.string.zh_ten_cents_text);
        }
        else {
            // E.g. 35 gives digit 3, the ten-cents word, digit 5, then the cent word.
            centsText = chineseNumerals.get (num/10) + getString (R.string.zh_ten_cents_text) + chineseNumerals.get (num%10) + getString (R.string.zh_cent_text);
        }
        return centsText;
    }

    // restart MainActivity with new theme
    private void restartActivity () {
        // Reuses the launching intent; setFlags replaces its flags with no-animation alone, and
        // the amount goes under the key onCreate reads first, so the new instance shows the same
        // amount under the newly saved theme.
        Intent intent = getIntent ();
        intent.setFlags (Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra (getString (R.string.intent_chequeAmount), amount.toString ());
        finish ();
        startActivity (intent);
    }

    // init private variables englishNumerals and chineseNumerals
    private void initNumerals () {
        // Keys are numeric values: English holds 1 to 20, the round tens and the scale words,
        // Chinese holds digits 1 to 9 and the place words. onCreate runs this before attaching the
        // watcher and filling the amount field.
        englishNumerals = new SparseArray<> ();
        chineseNumerals = new SparseArray<> ();

        englishNumerals.put (1, getString (R.string.one_text));
        englishNumerals.put (2, getString (R.string.two_text));
        englishNumerals.put (3, getString (R.string.three_text));
        englishNumerals.put (4, getString (R.string.four_text));
        englishNumerals.put (5, getString (R.string.five_text));
        englishNumerals.put (6, getString (R.string.six_text));
        englishNumerals.put (7, getString (R.string.seven_text));
        englishNumerals.put (8, getString (R.string.eight_text));
        englishNumerals.put (9, getString (R.string.nine_text));
        englishNumerals.put (10, getString (R.string.ten_text));
        englishNumerals.put (11, getString (R.string.eleven_text));
        englishNumerals.put (12, getString (R.string.twelve_text));
        englishNumerals.put (13, getString (R.string.thirteen_text));
        englishNumerals.put (14, getString (R.string.fourteen_text));
        englishNumerals.put (15, getString (R.string.fifteen_text));
        englishNumerals.put (16, getString (R.string.sixteen_text));
        englishNumerals.put (17, getString (R.string.seventeen_text));
        englishNumerals.put (18, getString (R.string.eighteen_text));
        englishNumerals.put (19, getString (R.string.nineteen_text));
        englishNumerals.put (20, getString (R.string.twenty_text));
        englishNumerals.put (30, getString (R.string.thirty_text));
        englishNumerals.put (40, getString (R.string.forty_text));
        englishNumerals.put (50, getString (R.string.fifty_text));
        englishNumerals.put (60, getString (R.string.sixty_text));
        englishNumerals.put (70, getString (R.string.seventy_text));
        englishNumerals.put (80, getString (R.string.eighty_text));
        englishNumerals.put (90, getString (R.string.ninety_text));
        englishNumerals.put (100, getString (R.string.hundred_text));
        englishNumerals.put (1000, getString (R.string.thousand_text));
        englishNumerals.put (1000000, getString (R.string.million_text));
        englishNumerals.put (1000000000, getString (R.string.billion_text));

        chineseNumerals.put (1, getString (R.string.zh_one_text));
        chineseNumerals.put (2, getString (R.string.zh_two_text));
        chineseNumerals.put (3, getString (R.string.zh_three_text));
        chineseNumerals.put (4, getString (R.string.zh_four_text));
        chineseNumerals.put (5, getString (R.string.zh_five_text));
        chineseNumerals.put (6, getString (R.string.zh_six_text));
        chineseNumerals.put (7, getString (R.string.zh_seven_text));
        chineseNumerals.put (8, getString (R.string.zh_eight_text));
        chineseNumerals.put (9, getString (R.string.zh_nine_text));
        chineseNumerals.put (10, getString (R.string.zh_ten_text));
        chineseNumerals.put (100, getString (R.string.zh_hundred_text));
        chineseNumerals.put (1000, getString (R.string.zh_thousand_text));
        chineseNumerals.put (10000, getString (R.string.zh_ten_thousand_text));
        chineseNumerals.put (100000000, getString (R.string.zh_hundred_million_text));
    }

    // update cheque text displays
    final void updateDisplays () {

        // Non-private so other classes in the package can refresh the texts; the results are also
        // kept for the share action.
        englishText = buildEnglishText ();
        chineseText = buildChineseText ();

        englishDisplay.setText (englishText);
        chineseDisplay.setText (chineseText);
    }

    // return complete English text strings
    private String buildEnglishText () {
        // Rejects negative amounts, amounts above MAX_AMOUNT and more than two written decimals;
        // scale counts written digits, so 1.50 passes while 1.505 and even 1.500 fail.
        if  (amount.compareTo(BigDecimal.ZERO) < 0 || amount.compareTo (MAX_AMOUNT) > 0 || amount.scale() > 2) {
            return getString (R.string.invalid_amount);
        }
        else if (amount.compareTo(BigDecimal.ZERO) == 0){ //zero
            return getString (R.string.zero_dollar);
        }
        else if (amount.compareTo(BigDecimal.ONE) == 0) { //1 dollar
            // compareTo ignores scale, so 1, 1.0 and 1.00 all take the singular dollar text here.
            return getString (R.string.one_text) + " " + getString (R.string.dollar_text) + " " + getString (R.string.ending_text);
        }
        else if (amount.scale() > 0 && amount.stripTrailingZeros().scale() > 0) { //with cents
            if (amount.compareTo(BigDecimal.ONE) < 0) { //0.01 <= a <= 0.99 dollars
                // Cents are the fraction times 100, e.g. 0.35 gives remainder 0.35, then 35.00 and
                // intValue 35; 0.5 gives 50.
                return spellEnglishCents(amount.remainder(BigDecimal.ONE).multiply(new BigDecimal(100)).intValue())
                        + " " + getString (R.string.ending_text);
            }
            else if (amount.compareTo(new BigDecimal(2)) < 0) { //1 < a < 2 dollars
                // Singular dollar text for a whole part of 1; the trailing space from
                // spellEnglishInteger separates the number from the dollar word.
                return spellEnglishInteger(amount.longValue(), "") + getString (R.string.dollar_text)
                        + " " + getString (R.string.and_text) + " " + spellEnglishCents(amount.remainder(BigDecimal.ONE).multiply(new BigDecimal(100)).intValue())
                        + " " + getString (R.string.ending_text);
            }
            else { //a > 1 dollars
                return spellEnglishInteger(amount.longValue(), "") + getString (R.string.dollars_text)
                        + " " + getString (R.string.and_text) + " " + spellEnglishCents(amount.remainder(BigDecimal.ONE).multiply(new BigDecimal(100)).intValue())
                        + " " + getString (R.string.ending_text);
            }
        }
        else {
            // Whole amounts other than 0 and 1, including values written with a negative scale
            // such as 1E+3, whose longValue is 1000.
            return spellEnglishInteger(amount.longValue(), "") + getString (R.string.dollars_text)
                    + " " + getString (R.string.ending_text);
        }
    }

    // return complete Chinese text strings
    private String buildChineseText () {
        // Same validation and zero handling as the English text, but with no singular case and no
        // joining word between dollars and cents.
        if  (amount.compareTo(BigDecimal.ZERO) < 0 || amount.compareTo (MAX_AMOUNT) > 0 || amount.scale() > 2) {
            return getString (R.string.zh_invalid_amount);
        }
        else if (amount.compareTo(BigDecimal.ZERO) == 0){ //zero
            return getString (R.string.zh_zero_dollar);
        }
        else if (amount.scale() > 0 && amount.stripTrailingZeros().scale() > 0) { //with cents
            if (amount.compareTo(BigDecimal.ONE) < 0) { //0.01 <= a <= 0.99 dollars
                return spellChineseCents(amount.remainder(BigDecimal.ONE).multiply(new BigDecimal(100)).intValue())
                        + getString (R.string.zh_ending_text);
            }
            else {
                // E.g. 12.35 gives the spelling of 12, the dollar word, the spelling of 35 cents,
                // then the ending.
                return spellChineseInteger(amount.longValue(), "") + getString (R.string.zh_dollar_text)
                                       + spellChineseCents(amount.remainder(BigDecimal.ONE).multiply(new BigDecimal(100)).intValue())
                                       + getString (R.string.zh_ending_text);
            }
        }
        else {
            return spellChineseInteger(amount.longValue (), "") + getString (R.string.zh_dollar_text) + getString (R.string.zh_ending_text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences (getApplicationContext ());

        // The theme preference defaults to light; a stored value matching neither option leaves
        // the activity's default theme untouched.
        String theme = sharedPreferences.getString (getString (R.string.preference_theme), getString (R.string.preference_value_lightTheme));

        if (getString (R.string.preference_value_lightTheme).equals (theme)) {
            setTheme (R.style.CheckChequeTheme);
        }
        else if (getString (R.string.preference_value_darkTheme).equals (theme)) {
            setTheme (R.style.DarkCheckChequeTheme);
        }

        // setTheme has to run before setContentView, because the layout is styled by the theme
        // active when it is inflated.
        setContentView (R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById (R.id.toolbar);
        toolbar.setTitle (getString (R.string.app_name));
        toolbar.setLogo (R.drawable.toolbar_logo);
        setSupportActionBar (toolbar);

        AdView adView = (AdView) findViewById (R.id.adView);

        // Requests an ad for the banner on every creation, including each theme restart.
        adView.loadAd (new AdRequest.Builder ().build ());

        amountEditText = (EditText) findViewById (R.id.chequeEditText);
        englishDisplay = (TextView) findViewById (R.id.displayHKDollarTextView);
        chineseDisplay = (TextView) findViewById (R.id.zhDisplayHKDollarTextView);

        TextView dollarTextView = (TextView) findViewById (R.id.dollarTextView);
        dollarSign = getString (R.string.dollar_sign);
        dollarTextView.setText (dollarSign);

        initNumerals ();

        // The watcher is registered before the amount field is filled below, so it also receives
        // the initial or restored text.
        amountEditText.addTextChangedListener (textWatcher);

        // Each language display copies under its own clip label, and the copied text is whatever
        // that display currently shows.
        englishDisplay.setOnClickListener (new CopyTextClickListener (MainActivity.this, "cheque_en"));

        chineseDisplay.setOnClickListener (new CopyTextClickListener (MainActivity.this, "cheque_zh"));

        // The default of 22 matches the small-font button, so a fresh install starts at the
        // smallest of the three sizes; setTextSize(float) uses scaled pixels.
        float fontSize = sharedPreferences.getFloat (getString (R.string.preference_font_size), 22.0f);
        englishDisplay.setTextSize (fontSize);
        chineseDisplay.setTextSize (fontSize);

        smallFontImage = (ImageView) findViewById (R.id.smallFontImage);
        mediumFontImage = (ImageView) findViewById (R.id.mediumFontImage);
        largeFontImage = (ImageView) findViewById (R.id.largeFontImage);

        smallFontImage.setOnClickListener (new FontSizeClickListener (MainActivity.this, 22.0f));

        mediumFontImage.setOnClickListener (new FontSizeClickListener (MainActivity.this, 33.0f));

        largeFontImage.setOnClickListener (new FontSizeClickListener (MainActivity.this, 44.0f));

        Bundle extras = null;

        // Intent extras take priority, since after restartActivity they carry the amount; if the
        // intent has any extras, savedInstanceState is not consulted even when the amount key is
        // absent.
        if (getIntent ().getExtras () != null) {
            extras =  getIntent ().getExtras ();
        }
        else if (savedInstanceState != null) {
            extras = savedInstanceState;
        }

        if (extras != null && extras.getString (getString (R.string.intent_chequeAmount)) != null) { //restore the saved amount
            String amountText = extras.getString (getString (R.string.intent_chequeAmount));

            try {
                // Text that BigDecimal cannot parse falls back to zero, but the original text is
                // still put back in the field.
                amount = new BigDecimal(amountText);
            }
            catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            amountEditText.setText (amountText);
            // The cursor goes after the restored text so typing continues it.
            amountEditText.setSelection (amountText.length ());

        }
        else { //use default "0" value
            amount = BigDecimal.ZERO;
            amountEditText.setText ("0");
            // Selecting the default "0" lets the first keystroke replace it.
            amountEditText.selectAll ();
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater menuInflater = getMenuInflater ();
        menuInflater.inflate (R.menu.toolbar_menu, menu);
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences (getApplicationContext ());
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit ();

        switch (item.getItemId()) {
            case R.id.action_lightTheme:
                // apply() updates the in-memory preferences at once, so the restarted activity's
                // onCreate already reads the new theme.
                preferenceEditor.putString (getString (R.string.preference_theme), getString (R.string.preference_value_lightTheme));
                preferenceEditor.apply ();
                restartActivity ();
                return true;

            case R.id.action_darkTheme:
                preferenceEditor.putString (getString (R.string.preference_theme), getString (R.string.preference_value_darkTheme));
                preferenceEditor.apply ();
                restartActivity ();
                return true;

            case R.id.action_share:
                // Formats the amount through a double in the default locale, so grouping
                // separators appear, e.g. 1234.5 as 1,234.5 in a US locale; the two texts are
                // those cached by the last updateDisplays.
                String contentText = dollarSign + NumberFormat.getNumberInstance().format (amount.doubleValue ())
                        + "\n" + englishText + "\n" + chineseText;

                Intent sendIntent = new Intent ();

                sendIntent.setAction (Intent.ACTION_SEND);
                sendIntent.putExtra (Intent.EXTRA_TEXT, contentText);
                sendIntent.setType ("text/plain");

                startActivity (Intent.createChooser (sendIntent, getResources().getText (R.string.share_to)));
                // falls through to default

            default:
                // The share case falls through to here, so it returns the superclass result rather
                // than true.
                return super.onOptionsItemSelected (item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState (outstate);
        // Same key as the restart extra, so the single restore path in onCreate handles both.
        outstate.putString (getString (R.string.intent_chequeAmount), amount.toString ());
    }
}

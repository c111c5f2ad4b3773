/*
 * Robolectric tests for the app's calculator dialogs: they press the on-screen keys and read back
 * the displayed number and expression. The calculator helper saves a 15.0 % tax rate and a
 * rounding mode in preferences, then builds the activity with a starting value, so those tests run
 * with the settings already stored. The first test instead starts from the quick input screen,
 * answers the first-use rate and rounding dialogs, and feeds the calculator's result back. The
 * other tests cover tax per rounding mode, operator precedence, discounts, division by zero, the
 * digit limit, leading zeros, and the separate keypad DialogCalculator under a comma-decimal
 * locale.
 */
package com.cyvonix.quickmoneyrecorder.calculator;

import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.idle;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.nextQuickInput;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.startMain;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.text;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class CalculatorDialogActivityTest {

    /**
     * Indexed by digit value, so DIGITS[ch - '0'] maps '0' to '9' to their keys. enter therefore
     * accepts only digits and '.'.
     */
    private static final int[] DIGITS = {R.id.buttonNumber0, R.id.buttonNumber1, R.id.buttonNumber2,
            R.id.buttonNumber3, R.id.buttonNumber4, R.id.buttonNumber5, R.id.buttonNumber6,
            R.id.buttonNumber7, R.id.buttonNumber8, R.id.buttonNumber9};

    /** Presses the keys of a number, '.' included. */
    private static void enter(Activity a, String number) {
        for (char ch : number.toCharArray()) {
            a.findViewById(ch == '.' ? R.id.buttonDot : DIGITS[ch - '0']).performClick();
        }
    }

    private static String shown(Activity a) {
        // Reads the input display through the window's decor view, using RecordExpenseTest's text
        // helper.
        return text(a.getWindow().getDecorView(), R.id.inputText);
    }

    private static void acceptLatestDialog() {
        // Clicks accept on the most recently shown dialog, then runs the pending work.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.button_accept).performClick();
        idle();
    }

    /** The calculator as the quick input opens it, with a tax rate and rounding already saved. */
    private static CalculatorDialogActivity calculator(String value, int rounding) {
        Context c = RuntimeEnvironment.getApplication();
        // The rate is stored as a string and the rounding as a mode number; the tests use modes 0
        // to 3.
        PreferenceSettings.setTaxRate(c, "15.0");
        PreferenceSettings.setTaxRounding(c, rounding);
        // The starting value is passed as the "value" string extra.
        Intent intent = new Intent(c, CalculatorDialogActivity.class).putExtra("value", value);
        return Robolectric.buildActivity(CalculatorDialogActivity.class, intent).setup().get();
    }

    @Test
    public void firstUseAsksTheTaxRateThenAddsTaxAndADiscountAndFillsTheAmount() {
        main m = startMain();
        // Types 1200 on the home keypad, then taps the first category's button, which opens quick
        // input with that amount.
        type(m, R.id.button1, R.id.button2, R.id.button0, R.id.button0);
        ((ListView) m.findViewById(R.id.list_category)).getChildAt(0).findViewById(R.id.bt1).performClick();
        QuickInputDialogActivity q = nextQuickInput(m);

        q.findViewById(R.id.iv_caculator).performClick();
        // The captured intent is kept so the calculator's result can later be returned against it.
        Intent opened = shadowOf(q).getNextStartedActivityForResult().intent;
        CalculatorDialogActivity calc = Robolectric.buildActivity(CalculatorDialogActivity.class, opened).setup().get();
        idle();
        // The amount from quick input arrives unchanged as the calculator's starting value.
        assertEquals("1200", shown(calc));

        // First use: the rate (15.0 %) and then the rounding (round off) are asked for and saved.
        acceptLatestDialog();
        ((WheelView) calc.findViewById(R.id.wheelTaxInteger)).setCurrentItem(15);
        ((WheelView) calc.findViewById(R.id.wheelTaxFractional)).setCurrentItem(0);
        calc.findViewById(R.id.buttonConfirmSetting).performClick();
        idle();
        // A second dialog follows once the rate is confirmed; accepting it opens the rounding
        // wheel.
        acceptLatestDialog();
        ((WheelView) calc.findViewById(R.id.wheelRoundingMode)).setCurrentItem(2);
        calc.findViewById(R.id.buttonConfirmSetting).performClick();
        idle();
        assertEquals("15.0", PreferenceSettings.getTaxRate(calc));
        assertEquals(2, PreferenceSettings.getTaxRounding(calc));

        calc.findViewById(R.id.buttonTaxAdd).performClick();
        // 1200 + 15 % = 1380, shown with a grouping comma.
        assertEquals("1,380", shown(calc));
        calc.findViewById(R.id.buttonDiscountPercent).performClick();
        enter(calc, "10");
        calc.findViewById(R.id.buttonEqual).performClick();
        // The 10 % discount applies to the taxed 1380: 1380 - 138 = 1242.
        assertEquals("1,242", shown(calc));
        // The expression line records each step in order, from the starting number to the equals
        // sign.
        assertEquals("1,200(+15.0%)(-10%)=", text(calc.getWindow().getDecorView(), R.id.expressionText));

        calc.findViewById(R.id.calculatorCloseButton).performClick();
        // Closing returns the value to quick input, which shows it in its amount field with the
        // grouping kept.
        shadowOf(q).receiveResult(opened, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
        assertEquals("1,242", text(q.getWindow().getDecorView(), R.id.quickinput_amount));
    }

    @Test
    public void taxIsRoundedByTheSavedModeAndTimesAndDivideGoBeforePlusAndMinus() {
        // 1200 + 15 % = 1380 in every mode; 1200 - 15 % = 1043.478... rounded per mode.
        String[] taxMinus = {"1,043.4783", "1,043", "1,043", "1,044"};
        // Tax subtract takes the included tax out (1200 / 1.15 = 1043.478...) rather than 15 %
        // off. Per the expected list, mode 0 shows four decimals, modes 1 and 2 give 1,043 and
        // mode 3 gives 1,044.
        for (int mode = 0; mode < 4; mode++) {
            CalculatorDialogActivity calc = calculator("1200", mode);
            calc.findViewById(R.id.buttonTaxAdd).performClick();
            assertEquals("mode " + mode, "1,380", shown(calc));
            // C clears the display, so each mode's subtraction starts from a fresh 1200.
            calc.findViewById(R.id.buttonC).performClick();
            enter(calc, "1200");
            calc.findViewById(R.id.buttonTaxSubtract).performClick();
            assertEquals("mode " + mode, taxMinus[mode], shown(calc));
        }

        // 2 + 3 x 4 - 10 / 5 = 12; a plain discount takes its amount off.
        CalculatorDialogActivity calc = calculator("2", 0);
        calc.findViewById(R.id.buttonAdd).performClick();
        enter(calc, "3");
        calc.findViewById(R.id.buttonMultiply).performClick();
        enter(calc, "4");
        calc.findViewById(R.id.buttonSubtract).performClick();
        enter(calc, "10");
        calc.findViewById(R.id.buttonDivide).performClick();
        enter(calc, "5");
        calc.findViewById(R.id.buttonEqual).performClick();
        // 3 x 4 = 12 and 10 / 5 = 2 are worked out first, then 2 + 12 - 2 = 12.
        assertEquals("12", shown(calc));
        calc.findViewById(R.id.buttonDiscount).performClick();
        enter(calc, "2.5");
        calc.findViewById(R.id.buttonEqual).performClick();
        // 12 - 2.5 = 9.5.
        assertEquals("9.5", shown(calc));
    }

    @Test
    public void dividingByZeroShowsTheErrorAndTheNextSumStartsAfresh() {
        CalculatorDialogActivity calc = calculator("5", 0);
        calc.findViewById(R.id.buttonDivide).performClick();
        enter(calc, "0");
        calc.findViewById(R.id.buttonEqual).performClick();
        // The display shows ERROR_CODE itself.
        assertEquals(CalculatorDialogActivity.ERROR_CODE, shown(calc));

        // Typing after the error starts a new number instead of appending to the error text, so 7
        // + 1 gives 8.
        enter(calc, "7");
        calc.findViewById(R.id.buttonAdd).performClick();
        enter(calc, "1");
        calc.findViewById(R.id.buttonEqual).performClick();
        assertEquals("8", shown(calc));
    }

    @Test
    public void aNumberKeepsItsEightDigitLimitAfterBackspace() {
        CalculatorDialogActivity calc = calculator("0", 0);
        // 1234567. has seven digits and a dot. Backspace removes only the dot, which leaves room
        // for one more digit, so of 8 and 9 only the 8 is kept.
        enter(calc, "1234567.");
        calc.findViewById(R.id.buttonBackspace).performClick();
        enter(calc, "89");
        assertEquals("12,345,678", shown(calc));

        // Backspace after an operator removes nothing, and gives no extra digit either.
        calc.findViewById(R.id.buttonAdd).performClick();
        calc.findViewById(R.id.buttonBackspace).performClick();
        // A new number starts after the operator, and only the first eight digits of 987654321 are
        // kept.
        enter(calc, "987654321");
        assertEquals("98,765,432", shown(calc));
    }

    @Test
    public void zerosTypedOnAZeroLeaveTheNextDigitFree() {
        CalculatorDialogActivity calc = calculator("0", 0);
        // Leading zeros do not use up the eight-digit limit, so the 5 after eight zeros is still
        // accepted and shown on its own.
        enter(calc, "000000005");
        assertEquals("5", shown(calc));
    }

    @Test
    public void taxOnASecondNumberIsAddedToTheFirstTaxedNumber() {
        // 1000 + 15 % = 1150; then 200 + 15 % = 230 is added: 1380.
        CalculatorDialogActivity calc = calculator("1000", 0);
        calc.findViewById(R.id.buttonTaxAdd).performClick();
        assertEquals("1,150", shown(calc));
        enter(calc, "200");
        // The tax key acts on the second number alone before equals adds the two taxed numbers.
        calc.findViewById(R.id.buttonTaxAdd).performClick();
        calc.findViewById(R.id.buttonEqual).performClick();
        assertEquals("1,380", shown(calc));
    }

    @Test
    public void theKeypadCalculatorAddsAFractionInACommaDecimalLocale() {
        // The default locale is set to Germany, where ',' is the decimal mark, and restored in
        // finally so later tests keep their own locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // DialogCalculator is built directly on the application context, with no activity.
            DialogCalculator d = new DialogCalculator(RuntimeEnvironment.getApplication());
            // The key sequence is 1, dot, 5, sum, 1, equal, giving 1.5 + 1 = 2.5.
            for (int id : new int[]{R.id.ButtonNumber01, R.id.ButtonDot, R.id.ButtonNumber05,
                    R.id.ButtonNumberSum, R.id.ButtonNumber01, R.id.ButtonNumberEqual}) {
                d.findViewById(id).performClick();
            }
            // Even under the German locale, the result is read with '.' as the decimal mark.
            assertEquals("2.5", ((EditText) d.findViewById(R.id.txtInput)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}

/*
 * Runs a four-function calculator in a dialog and passes the displayed number to a listener when
 * the user copies it or closes the dialog. Key taps reach onClick, which caps each operand at
 * eight digit presses, and then ProcessKeypadInput, which edits the display text and pushes
 * operands and operators onto two stacks. evaluateResult collapses the operation stack whenever it
 * holds two operands and a following operator, so chains are worked strictly left to right with no
 * operator precedence. dumpInputStack rebuilds the expression line from the other stack and adds
 * parentheses to show that order. The flags resetInput and hasFinalResult decide whether the next
 * key starts a new number or edits the current one.
 */
package com.cyvonix.quickmoneyrecorder.calculator;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

/**
 * Acts as the click listener for every key and for the close icon, and onClick tells them apart by
 * view id.
 */
public class DialogCalculator extends TopDialog implements View.OnClickListener {

    /**
     * Receives the display text exactly as the field shows it, when the user taps Copy or closes
     * the dialog while the display shows something other than 0.
     */
    public interface OnDialogCalculatorListener {
        public void updateText(String text);
    }

    /**
     * Shown on division by zero. Operator keys do nothing while the display holds it, and because
     * hasFinalResult is set, the next digit or decimal key replaces it.
     */
    private static final String ERROR_CODE = "Error";
    String currentInput;
    int currentInputLen;
    /**
     * True right after an operator key: the display still shows the last operand or running total,
     * and both stacks end in that operator. The next digit starts a new number, and a second
     * operator replaces the pending one.
     */
    boolean resetInput = false;
    /**
     * True after = or an error: the display holds a finished value, so digits and the decimal key
     * start over and backspace does nothing.
     */
    boolean hasFinalResult = false;
    double memoryValue = java.lang.Double.NaN;
    /**
     * Set once Copy has sent the value, so onBackPressed does not send it again when the dialog
     * closes.
     */
    private boolean _flag = false;
    /**
     * Counts digits entered into the current operand. onClick stops digit and decimal keys once it
     * reaches 8, and operators, =, C and close reset it.
     */
    int i = 0;
    String mDecimalSeperator;
    EditText userInputText;
    EditText mStackText;
    private Context mContext;
    private OnDialogCalculatorListener mOnDialogCalculatorListener;

    /**
     * Builds the dialog window at full width with a transparent background, wires every key to
     * onClick and starts the input field at 0.
     */
    public DialogCalculator(Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_calculator);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        buttonNumberC = (Button) findViewById(R.id.ButtonNumberC);
        buttonNumber01 = (Button) findViewById(R.id.ButtonNumber01);
        buttonNumber02 = (Button) findViewById(R.id.ButtonNumber02);
        buttonNumber03 = (Button) findViewById(R.id.ButtonNumber03);
        buttonNumber04 = (Button) findViewById(R.id.ButtonNumber04);
        buttonNumber05 = (Button) findViewById(R.id.ButtonNumber05);
        buttonNumber06 = (Button) findViewById(R.id.ButtonNumber06);
        buttonNumber07 = (Button) findViewById(R.id.ButtonNumber07);
        buttonNumber08 = (Button) findViewById(R.id.ButtonNumber08);
        buttonNumber09 = (Button) findViewById(R.id.ButtonNumber09);
        buttonNumber00 = (Button) findViewById(R.id.ButtonNumber00);
        buttonNumberSign = (Button) findViewById(R.id.ButtonNumberSign);
        buttonDot = (Button) findViewById(R.id.ButtonDot);
        buttonNumberSum = (Button) findViewById(R.id.ButtonNumberSum);
        buttonNumberSub = (Button) findViewById(R.id.ButtonNumberSub);
        buttonNumberMul = (Button) findViewById(R.id.ButtonNumberMul);
        buttonNumberDiv = (Button) findViewById(R.id.ButtonNumberDiv);
        buttonBackSpace = (Button) findViewById(R.id.ButtonBackSpace);
        buttonNumberEqual = (Button) findViewById(R.id.ButtonNumberEqual);
        buttonCopy = (Button) findViewById(R.id.ButtonCopy);

        buttonNumberC.setOnClickListener(this);
        buttonNumber01.setOnClickListener(this);
        buttonNumber02.setOnClickListener(this);
        buttonNumber03.setOnClickListener(this);
        buttonNumber04.setOnClickListener(this);
        buttonNumber05.setOnClickListener(this);
        buttonNumber06.setOnClickListener(this);
        buttonNumber07.setOnClickListener(this);
        buttonNumber08.setOnClickListener(this);
        buttonNumber09.setOnClickListener(this);
        buttonNumber00.setOnClickListener(this);
        buttonNumberSign.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonNumberSum.setOnClickListener(this);
        buttonNumberSub.setOnClickListener(this);
        buttonNumberMul.setOnClickListener(this);
        buttonNumberDiv.setOnClickListener(this);
        buttonBackSpace.setOnClickListener(this);
        buttonNumberEqual.setOnClickListener(this);
        buttonCopy.setOnClickListener(this);
        bt_Close = (ImageView) findViewById(R.id.imageView_custom_dialog_close);
        bt_Close.setOnClickListener(this);
        // The separator comes from the US number format, so it is always ".": the field's text
        // watcher and evaluateResult read "," as grouping, whatever the device's locale.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbol = df.getDecimalFormatSymbols();
        char separator = symbol.getDecimalSeparator();
        mDecimalSeperator = Character.toString(separator);

        // history of the operations
        mInputStack = new Stack<String>();
        mOperationStack = new Stack<String>();
        // text entry
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/liquidcr.ttf");
        userInputText = (EditText) findViewById(R.id.txtInput);
        userInputText.setText("0");
        userInputText.setTypeface(font);
        NumberTextWatcher textWatcher = new NumberTextWatcher(userInputText);
        userInputText.addTextChangedListener(textWatcher);
        font = Typeface.createFromAsset(getContext().getAssets(), "fonts/droidserif.ttf");
        mStackText = (EditText) findViewById(R.id.txtStack);
        mStackText.setTypeface(font);
        mStackText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) { // disable long press on EditText
                return true;
            }
        });
        // Runs at the end because it restyles the buttons and close icon looked up above.
        updateTheme();
    }

    @Override
    public void dismiss() {
        // The listener is dropped after dismissing, so onBackPressed must report the value before
        // it calls dismiss.
        super.dismiss();
        mOnDialogCalculatorListener = null;
    }

    public void setOnDialogCalculatorListener(OnDialogCalculatorListener listener) {
        this.mOnDialogCalculatorListener = listener;
    }


    private Button buttonNumberC, buttonNumber01, buttonNumber02, buttonNumber03, buttonNumber04, buttonNumber05, buttonNumber06, buttonNumber07,
            buttonNumber08, buttonNumber09, buttonNumber00, buttonNumberSign, buttonDot, buttonNumberSum, buttonNumberSub, buttonNumberMul, buttonNumberDiv, buttonBackSpace,
            buttonNumberEqual, buttonCopy;
    private ImageView bt_Close;


    /**
     * mInputStack keeps every operand and operator of the current chain for the expression line,
     * with negative operands in parentheses. mOperationStack holds raw values and is cut back to
     * the running total and pending operator after each evaluation. For 2 + 3 x, the first holds
     * 2,+,3,x and the second holds 5,x.
     */
    Stack<String> mInputStack, mOperationStack;

    /**
     * Colours the operator, copy and backspace keys and the close icon pink for the pink theme,
     * and green for any other theme.
     */
    private void updateTheme() {
        if (ThemeUtils.getCurrentTheme(getContext()) == ThemeUtils.THEME.PINK) {
            buttonNumberSign.setBackgroundResource(R.drawable.button_pink_caculator);
            buttonNumberDiv.setBackgroundResource(R.drawable.button_pink_caculator);
            buttonNumberMul.setBackgroundResource(R.drawable.button_pink_caculator);
            buttonNumberSub.setBackgroundResource(R.drawable.button_pink_caculator);
            buttonCopy.setBackgroundResource(R.drawable.button_pink_caculator);
            buttonNumberSum.setBackgroundResource(R.drawable.button_pink_caculator);
            buttonBackSpace.setBackgroundResource(R.drawable.bt_backspace_cal_pink);
            bt_Close.setImageResource(R.drawable.main_btn_close_pink);
        } else {
            buttonNumberSign.setBackgroundResource(R.drawable.button_green_calculator);
            buttonNumberDiv.setBackgroundResource(R.drawable.button_green_calculator);
            buttonNumberMul.setBackgroundResource(R.drawable.button_green_calculator);
            buttonNumberSub.setBackgroundResource(R.drawable.button_green_calculator);
            buttonCopy.setBackgroundResource(R.drawable.button_green_calculator);
            buttonNumberSum.setBackgroundResource(R.drawable.button_green_calculator);
            buttonBackSpace.setBackgroundResource(R.drawable.bt_backspace_cal);
            bt_Close.setImageResource(R.drawable.main_btn_close);
        }
    }

    @Override
    public void onClick(View v) {
        // Digit keys pass through only while fewer than 8 digits have been counted, and keys that
        // end an operand reset the count.
        switch (v.getId()) {
            case R.id.ButtonNumberC:
                i = 0;
                ProcessKeypadInput(KeypadButton.C);
                break;
            case R.id.ButtonNumber01:
                if (i < 8) {

                    ProcessKeypadInput(KeypadButton.ONE);
                    i++;
                }
                break;

            case R.id.ButtonNumber02:
                if (i < 8) {
                ProcessKeypadInput(KeypadButton.TWO);
                i++;
            }
            break;
            case R.id.ButtonNumber03:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.THREE);
                    i++;
                }
                break;
            case R.id.ButtonNumber04:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.FOUR);
                    i++;
                }
                break;
            case R.id.ButtonNumber05:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.FIVE);
                    i++;
                }
                break;
            case R.id.ButtonNumber06:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.SIX);
                    i++;
                }
                break;
            case R.id.ButtonNumber07:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.SEVEN);
                    i++;
                }
                break;
            case R.id.ButtonNumber08:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.EIGHT);
                    i++;
                }
                break;
            case R.id.ButtonNumber09:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.NINE);
                    i++;
                }
                break;
            case R.id.ButtonNumber00:
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.ZERO);
                    // The count rises only if the display is not 0 afterwards, so a zero pressed
                    // on a display of 0 is not counted as a digit.
                    if (!userInputText.getText().toString().equals("0")) {
                        i++;
                    }
                }
                break;
            case R.id.ButtonNumberSign:
                ProcessKeypadInput(KeypadButton.SIGN);

                break;
            case R.id.ButtonDot:
                // The decimal key is blocked at 8 digits but does not add to the count itself.
                if (i < 8) {
                    ProcessKeypadInput(KeypadButton.DECIMAL_SEP);
                }
                break;
            case R.id.ButtonNumberSum:
                i = 0;
                ProcessKeypadInput(KeypadButton.PLUS);

                break;
            case R.id.ButtonNumberSub:
                i = 0;
                ProcessKeypadInput(KeypadButton.MINUS);

                break;
            case R.id.ButtonNumberMul:
                i = 0;
                ProcessKeypadInput(KeypadButton.MULTIPLY);
                break;
            case R.id.ButtonNumberDiv:
                i = 0;
                ProcessKeypadInput(KeypadButton.DIV);
                break;
            case R.id.ButtonBackSpace:
                if (i > 0) {
                    i--;
                }
                ProcessKeypadInput(KeypadButton.BACKSPACE);
                break;
            case R.id.ButtonNumberEqual:
                i = 0;
                ProcessKeypadInput(KeypadButton.CALCULATE);
                break;
            case R.id.ButtonCopy:
                // Copy sends the text, even 0, and leaves the dialog open. The flag stops a second
                // send when the dialog closes.
                _flag = true;
                updateTextPriceOnMain(userInputText.getText().toString());
                break;
            case R.id.imageView_custom_dialog_close:
                // Close goes through onBackPressed, so the same reporting and dismiss steps run as
                // for the back key.
                i = 0;
                onBackPressed();
                break;
        }
    }

    /**
     * Applies one key to the display text and the two stacks. resultText is the display as it was
     * before this key.
     */
    private void ProcessKeypadInput(final KeypadButton button) {
        final String buttonLabel = button.getText().toString();
        final String resultText = userInputText.getText().toString();
        int len = resultText.length();
        switch (button) {
            case SIGN:
                // Toggles a leading minus, so 12 becomes -12 and -12 becomes 12. A display of 0 or
                // empty text is left alone, so this key never produces -0.
                if (len > 0 && !resultText.equals("0")) {
                    char c = resultText.charAt(0);
                    if (c == '-') {
                        userInputText.setText(resultText.subSequence(1, len));
                    } else {
                        userInputText.setText("-" + resultText.toString());
                    }
                }
                break;
            case C:
                // C clears the display, both stacks and the expression line, but leaves resetInput
                // and hasFinalResult as they are.
                userInputText.setText("0");
                clearStacks();
                break;
            case DECIMAL_SEP:
                // After a result or an operator, the key starts a new operand as 0 followed by the
                // separator instead of extending the old value. Otherwise a second separator in
                // the same number is ignored.
                if (hasFinalResult || resetInput) {
                    userInputText.setText("0" + mDecimalSeperator);
                    hasFinalResult = false;
                    resetInput = false;
                } else {
                    if (resultText.contains(mDecimalSeperator)) {
                        return;
                    }
                    userInputText.append(mDecimalSeperator);
                }
                break;
            case PLUS:
            case MINUS:
            case MULTIPLY:
            case DIV:
                // Operators are ignored while Error is shown, so the user must start a new number
                // first.
                if (!resultText.equals(ERROR_CODE)) {
                    // A second operator in a row replaces the pending one. For 5 + followed by x,
                    // + is popped from both stacks and x is pushed, giving 5 x.
                    if (resetInput) {
                        if (mInputStack != null && !mInputStack.isEmpty()) {
                            mInputStack.pop();
                        }
                        if (mOperationStack != null && !mOperationStack.isEmpty()) {
                            mOperationStack.pop();
                        }
                    } else {
                        // A negative operand is wrapped in parentheses only for the expression
                        // line, while the operation stack keeps the raw text for parsing.
                        if (resultText.trim().charAt(0) == '-') {
                            mInputStack.add("(" + resultText + ")");
                        } else {
                            mInputStack.add(resultText);
                        }
                        mOperationStack.add(resultText);
                    }
                    mInputStack.add(buttonLabel);
                    mOperationStack.add(buttonLabel);
                    dumpInputStack(button);
                    // Returns null until the operation stack holds operand, operator, operand,
                    // operator. At that point it collapses the first three entries into the
                    // running total, which is shown here.
                    String result = evaluateResult(false);
                    // Division by zero clears both stacks and marks Error as a final result, so
                    // the next digit starts fresh.
                    if (result != null && result.equals(ERROR_CODE)) {
                        userInputText.setText(ERROR_CODE);
                        mInputStack.clear();
                        mOperationStack.clear();
                        resetInput = false;
                        hasFinalResult = true;
                    } else {
                        if (result != null) {
                            userInputText.setText(result);
                        }
                        resetInput = true;
                    }
                }
                break;
            case CALCULATE:
                // = does nothing before any operator has been pressed.
                if (mOperationStack.size() == 0) {
                    return;
                }
                // If an operator was just pressed, = takes its place. The stack then has only two
                // entries, so evaluateResult returns null and the display stays as it is.
                // Otherwise the shown number becomes the second operand.
                if (resetInput) {
                    mInputStack.pop();
                    mOperationStack.pop();
                } else {
                    mInputStack.add(resultText);
                    mOperationStack.add(resultText);
                }
                mInputStack.add(buttonLabel);
                mOperationStack.add(buttonLabel);
                dumpInputStack(button);
                // For 7 / 2 =, the stack holds 7,/,2,= and evaluates to 3.5.
                String _result = evaluateResult(false);
                if (_result != null) {
                    // The fraction is cut so the result fits 8 characters, not rounded; integer
                    // digits are never cut. For example, 1/3 shows as 0.333333.
                    if (!_result.equals(ERROR_CODE)) {
                        // BigDecimal.toString can use exponent notation, so the value is rewritten
                        // in plain digits before it is cut.
                        _result = new BigDecimal(_result).toPlainString();
                    }
                    // Error has no point, so it is never cut. For 12345678.9 the point is at index
                    // 8, so the cut is 8 and the text becomes 12345678.
                    int cut = _result.indexOf('.') < 0 ? _result.length() : Math.max(8, _result.indexOf('.'));
                    if (_result.length() > cut) {
                        _result = _result.substring(0, cut);
                    }
                    userInputText.setText(_result);
                    System.out.println(_result);
                    // Reads the field back after setText, because its text watcher runs on every
                    // change, and strips a comma if one ends the text.
                    String str = userInputText.getText().toString();
                    if(String.valueOf(str.charAt(str.length() - 1)).equalsIgnoreCase(",")){
                        userInputText.setText(str.subSequence(0,str.length()-1));
                    }
                    // Clearing the stacks lets the result start a new chain: since resetInput is
                    // false, the next operator pushes the displayed result as its first operand.
                    mInputStack.clear();
                    mOperationStack.clear();
                    resetInput = false;
                    hasFinalResult = true;
                }
                break;
            case BACKSPACE:
                // Backspace is ignored on a finished result and right after an operator, so it
                // only edits a number being typed. Deleting the last character leaves 0.
                if (!hasFinalResult) {
                    if (resetInput) {
                        return;
                    }
                    len--;
                    if (len < 1) {
                        userInputText.setText("0");
                    } else {
                        userInputText.setText(resultText.subSequence(0, len));
                    }
                }
                break;
            default:
                // Remaining keys change the display only when their label starts with a digit. A
                // digit replaces a display of 0, a pending operand or a final result, and is
                // appended otherwise.
                if (Character.isDigit(buttonLabel.charAt(0))) {
                    if (resultText.equals("0") || resetInput || hasFinalResult) {
                        userInputText.setText(buttonLabel);
                        resetInput = false;
                        hasFinalResult = false;
                    } else {
                        userInputText.append(buttonLabel);
                        resetInput = false;
                    }
                }
                break;
        }
    }

    /**
     * Resets both stacks and blanks the expression line, leaving the display and flags to the
     * caller.
     */
    private void clearStacks() {
        mInputStack.clear();
        mOperationStack.clear();
        mStackText.setText("");
    }

    /**
     * Rebuilds the expression line from mInputStack on each operator or = key. When an x or /
     * follows text containing + or -, everything so far is wrapped in parentheses to show the
     * left-to-right order, so 2,+,3,x,4 becomes (2+3)x4.
     */
    private void dumpInputStack(KeypadButton button) {
        String buffer = mStackText.getText().toString();
        // A line left by a finished calculation, recognised by its =, is cleared first.
        if (buffer.contains("=")) {
            buffer = "";
            mStackText.setText(buffer);
        }
        Iterator<String> iter = mInputStack.iterator();
        StringBuilder sb = new StringBuilder();
        while (iter.hasNext()) {
            CharSequence element = iter.next();
            if ((element.toString().trim().equalsIgnoreCase("x") || element.toString().trim().equalsIgnoreCase("/")) &&
                    (sb.toString().contains("+") || sb.toString().contains("-"))) {
                sb = sb.insert(0, "(");
                sb.append(")" + element);
            } else {
                sb.append(element);
            }
        }
        mStackText.setText(sb.toString());
        // Moves the cursor to the end so the newest part of a long expression stays in view.
        mStackText.setSelection(mStackText.getText().length());
    }

    //
    //    Evaluate result
    //
    private String evaluateResult(boolean finalResult) {
        // Works only on a stack of exactly four entries (operand, operator, operand, next
        // operator), or three when finalResult is true, and returns null otherwise. Every call in
        // this class passes false. It computes the first operation, replaces the stack with the
        // result and the pending operator, and returns the result text or Error.
        if ((!finalResult && mOperationStack.size() != 4) || (finalResult && mOperationStack.size() != 3)) {
            return null;
        }
        String res = null;
        String val1 = mOperationStack.get(0);
        String op = mOperationStack.get(1);
        String val2 = mOperationStack.get(2);
        String val3 = !finalResult ? mOperationStack.get(3) : null;
        BigDecimal result = BigDecimal.ZERO;
        BigDecimal op1 = BigDecimal.ZERO;
        BigDecimal op2 = BigDecimal.ZERO;

        // Commas are removed before parsing because the field shows them as grouping, so 1,234.5
        // is read as 1234.5. Text that still fails to parse counts as zero.
        try {
            op1 = new BigDecimal(val1.toString().replace(",",""));
        } catch (Exception exc) {
        }

        try {
            op2 = new BigDecimal(val2.toString().replace(",",""));
        } catch (Exception exc) {
        }

        // An operator text that matches none of the four leaves the result at zero.
        if (op.equals(KeypadButton.DIV.getText())) {
            // A zero divisor gives Error instead of reaching the divide call.
            if (op2.doubleValue() == 0) {
                res = ERROR_CODE;
            } else {
                // DECIMAL128 bounds the quotient to 34 significant digits. Without a MathContext,
                // a non-terminating quotient such as 1/3 would throw ArithmeticException.
                result = op1.divide(op2, MathContext.DECIMAL128);
            }
        } else if (op.equals(KeypadButton.MULTIPLY.getText())) {
            result = op1.multiply(op2);
        } else if (op.equals(KeypadButton.PLUS.getText())) {
            result = op1.add(op2);
        } else if (op.equals(KeypadButton.MINUS.getText())) {
            // Subtraction is done by adding the negated second operand.
            result = op1.add(op2.negate());
        }
        if (TextUtils.isEmpty(res)) {
            // toString may use exponent notation for very small results, and only the = path
            // rewrites that as plain digits.
            res = result.toString();
        }
        if (res == null) {
            return null;
        }
        // The pending operator is carried over so the next operand can be pushed after it.
        mOperationStack.clear();
        if (!finalResult) {
            mOperationStack.add(res);
            mOperationStack.add(val3);
        }
        return res;
    }

    private String doubleToString(double value) {
        if (java.lang.Double.isNaN(value)) {
            return null;
        } else if ((long) value == value) {
            return Long.toString((long) value);
        } else {
            return Double.toString(value);
        }
    }

    private double tryParseUserInput() {
        String s = userInputText.getText().toString();
        double val = java.lang.Double.NaN;
        try {
            val = Double.parseDouble(s);
        } catch (NumberFormatException e) {

        }
        return val;
    }

    private void updateTextPriceOnMain(String str) {
        if (mOnDialogCalculatorListener != null) {
            mOnDialogCalculatorListener.updateText(str);
        }
    }

    @Override
    public void onBackPressed() {
        // Unless Copy already sent it, a value other than 0 is reported before the dialog closes.
        // This must come before dismiss, which drops the listener.
        if (!_flag) {
            if(!userInputText.getText().toString().equalsIgnoreCase("0")) {
                updateTextPriceOnMain(userInputText.getText().toString());
            }

        }
        super.onBackPressed();
        this.dismiss();

    }
}

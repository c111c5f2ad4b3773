/*
 * Runs a full-screen calculator dialog that takes a starting amount from the launching intent's
 * "value" extra and hands the current or copied amount back as its result when closed. Each key
 * press flows from onClick, which enforces an eight-digit limit per operand, into
 * processKeypadInput, which edits the raw operand string inputValue and the infix token list
 * expression. When an operator, tax, discount or equals key is pressed, the list is converted to
 * postfix by getPostfixExpression and computed by evaluate, and updateExpressionText redraws the
 * token list above the input. The flags resetInputFlag, hasFinalResult, taxFlag and errorFlag are
 * shared by the key handlers and decide whether the next key replaces, appends to or undoes the
 * tail of the list. The tax rate and rounding mode come from preferences and, when either is
 * missing, are collected through a confirmation dialog followed by a wheel panel.
 */
package com.cyvonix.quickmoneyrecorder.calculator;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopActivity;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.CALCULATE;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.DISCOUNT;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.DISCOUNT_PERCENT;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.DIV;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.MINUS;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.MULTIPLY;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.PLUS;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.TAX_MINUS;
import static com.cyvonix.quickmoneyrecorder.calculator.KeypadButton.TAX_PLUS;

public class CalculatorDialogActivity extends TopActivity implements View.OnClickListener {

     /**
      * 入力値を受け渡すインテントのキー
      */
    public static final String EXTRA_VALUE = "value";
    /**
     * Shows the current operand with thousands separators via formatDisplay, or the error text;
     * the unformatted value lives in inputValue.
     */
    private EditText inputText;
    /**
     * Shows the infix token list as rebuilt by updateExpressionText, with tax and discount
     * operands in parentheses.
     */
    private EditText expressionText;

    /**
     * Raw current operand without grouping commas, e.g. "-12.5" or "0."; it is what gets appended
     * to expression when an operator key is pressed, and setInput resets it to "0" when an
     * evaluation fails.
     */
    private String inputValue;

    /**
     * True right after an operator, tax or discount key: the next digit, sign or dot starts a new
     * operand, the next operator replaces the last token of expression instead of appending the
     * operand, and backspace does nothing.
     */
    private boolean resetInputFlag;
    /**
     * Set by evaluate on division by zero or an overlarge result; clearError then discards the
     * whole expression at the next operator, tax, discount or equals key.
     */
    private boolean errorFlag;
    /**
     * True after the equals key: expression has already been cleared, and the shown result is
     * replaced by the next digit, sign or dot, or carried into a new expression by the next
     * operator.
     */
    private boolean hasFinalResult;

    // 式と演算子の管理
    private ArrayList<String> expression;

    // 消費税に関する変数
    private boolean taxFlag;
    /**
     * Tax rate in percent as a plain decimal string such as "8.0", inserted as the operand of a
     * tax operator; it comes from preferences and is replaced when the tax wheel panel is
     * confirmed.
     */
    private String taxValue;
    /**
     * Index chosen on the rounding wheel, 0 to 3, read by getRoundedValue to pick no rounding,
     * floor, round or ceiling.
     */
    private int taxRoundingMode;
    /**
     * Once set by the copy key it is never cleared while the activity lives, so closing returns
     * copiedValue instead of the current input.
     */
    private boolean copyFlag;
    /**
     * Formatted snapshot of the input taken at the last copy key press; "0" until then.
     */
    private String copiedValue;

    /**
     * Count of digits typed into the current operand, excluding the dot and leading zeros; digit
     * and dot keys are ignored once it reaches 8, and operator, equals and clear keys reset it to
     * 0.
     */
    private int digitCounter;

    // 消費税関連UI
    private View settingPanel;
    private WheelView wheelTaxInteger;
    private WheelView wheelTaxFractional;
    private WheelView wheelRoundingMode;
    /**
     * Shared confirm button of the settings panel; setTax and setRoundingMode each replace its
     * click listener before showing the panel, so it saves whichever setting the panel was last
     * opened for.
     */
    private Button buttonConfirmSetting;

    /**
     * Upper bound checked by evaluate on every intermediate result: a result of 100,000,000 or
     * more turns into ERROR_CODE.
     */
    public final static Double MAX_VALUE = 100000000.00;

    /**
     * Returned by evaluate on failure and shown as-is by setInput, which also resets inputValue to
     * "0".
     */
    public final static String ERROR_CODE = "Error";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API level 26 the title bar is kept and the orientation below is left unlocked; on
        // every other level the title is removed and portrait is forced. Both calls come before
        // setContentView, which requestWindowFeature requires.
        if (Build.VERSION.SDK_INT != 26) {
            // タイトルバーを消す
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // 画面の向きを縦向きに固定（API 26 では固定しない）
        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_dialog_calculator);

        // 読込時にWindowの大きさを画面全体に変更する
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.transparent75);


        // 演算子、結果フィールド
        expressionText = (EditText) findViewById(R.id.expressionText);
        expressionText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/droidserif.ttf"));
        expressionText.setText("");

        // 入力値フィールド
        inputText = (EditText) findViewById(R.id.inputText);
        inputText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/liquidcr.ttf")); // フォントの設定


        // インテントから入力値を取得
        Intent intent = getIntent();
        inputValue = intent.getStringExtra(EXTRA_VALUE);
        // A missing extra starts at "0"; grouping commas, like those in the value this activity
        // returns, are stripped so the string parses as a number. The digit count that follows
        // ignores the dot, so "1234.5" counts 5 and "0" counts 0.
        inputValue = inputValue == null ? "0" : inputValue.replace(",", "");
        // 0の場合は桁数は0とする
        digitCounter = inputValue.equals("0") ? 0 : inputValue.replace(".", "").length();

        inputText.setText(inputValue);


        // Every keypad key, the copy key and the close icon below are routed to this activity's
        // onClick, which dispatches on the view id.
        Button button0 = (Button) findViewById(R.id.buttonNumber0);
        Button button1 = (Button) findViewById(R.id.buttonNumber1);
        Button button2 = (Button) findViewById(R.id.buttonNumber2);
        Button button3 = (Button) findViewById(R.id.buttonNumber3);
        Button button4 = (Button) findViewById(R.id.buttonNumber4);
        Button button5 = (Button) findViewById(R.id.buttonNumber5);
        Button button6 = (Button) findViewById(R.id.buttonNumber6);
        Button button7 = (Button) findViewById(R.id.buttonNumber7);
        Button button8 = (Button) findViewById(R.id.buttonNumber8);
        Button button9 = (Button) findViewById(R.id.buttonNumber9);
        Button buttonDecimalSep = (Button) findViewById(R.id.buttonDot);

        Button buttonSign = (Button) findViewById(R.id.buttonSign);

        Button buttonPlus = (Button) findViewById(R.id.buttonAdd);
        Button buttonMinus = (Button) findViewById(R.id.buttonSubtract);
        Button buttonMultiply = (Button) findViewById(R.id.buttonMultiply);
        Button buttonDiv = (Button) findViewById(R.id.buttonDivide);
        Button buttonEqual = (Button) findViewById(R.id.buttonEqual);

        Button buttonDiscount = (Button) findViewById(R.id.buttonDiscount);
        Button buttonDiscountPercent = (Button) findViewById(R.id.buttonDiscountPercent);

        Button buttonTaxAdd = (Button) findViewById(R.id.buttonTaxAdd);
        Button buttonTaxSubtract = (Button) findViewById(R.id.buttonTaxSubtract);

        Button buttonBackspace = (Button) findViewById(R.id.buttonBackspace);
        Button buttonClear = (Button) findViewById(R.id.buttonC);

        Button buttonCopy = (Button) findViewById(R.id.buttonCopy);


        ImageView closeButton = (ImageView) findViewById(R.id.calculatorCloseButton);

        // 数字クリックイベントリスナ
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        // ドットクリックイベントリスナ
        buttonDecimalSep.setOnClickListener(this);

        // +/-、演算子クリックイベントリスナ

        buttonSign.setOnClickListener(this);

        buttonPlus.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonMultiply.setOnClickListener(this);
        buttonDiv.setOnClickListener(this);
        buttonEqual.setOnClickListener(this);

        buttonDiscount.setOnClickListener(this);
        buttonDiscountPercent.setOnClickListener(this);

        buttonTaxAdd.setOnClickListener(this);
        buttonTaxSubtract.setOnClickListener(this);

        buttonBackspace.setOnClickListener(this);
        buttonClear.setOnClickListener(this);

        buttonCopy.setOnClickListener(this);


        closeButton.setOnClickListener(this);



        // 中間式配列リスト
        expression = new ArrayList<>();


        // フラグの初期化
        errorFlag = false;
        // All flags start cleared, so the first digit replaces the initial value only if it is
        // "0"; otherwise the digit is appended to it.
        resetInputFlag = false;
        hasFinalResult = false;
        taxFlag = false;
        copyFlag = false;
        copiedValue = "0";


        // 設定に保存されている税率と税端数処理を取得する
        taxValue = PreferenceSettings.getTaxRate(this);
        // The stored rate and rounding index are read even before the user has chosen them; the
        // checks at the end of onCreate then prompt for whichever is missing.
        taxRoundingMode = PreferenceSettings.getTaxRounding(this);

        // 消費税セットパネルを初期化
        settingPanel = findViewById(R.id.settingPanel);
        // One panel hosts three wheels; setTax shows the two rate wheels and setRoundingMode shows
        // only the rounding wheel.
        wheelTaxInteger = (WheelView) findViewById(R.id.wheelTaxInteger);
        wheelTaxFractional = (WheelView) findViewById(R.id.wheelTaxFractional);
        wheelRoundingMode = (WheelView) findViewById(R.id.wheelRoundingMode);
        buttonConfirmSetting = (Button) findViewById(R.id.buttonConfirmSetting);

        // 消費税セットパネルの登録

        View buttonCancelSetting = findViewById(R.id.buttonCancelSetting);
        // Cancelling hides the panel without saving, leaving taxValue and taxRoundingMode as read
        // from preferences.
        buttonCancelSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingPanel.setVisibility(View.GONE);
            }
        });



        // 税率または端数処理が未設定の場合は設定を促す
        if (!PreferenceSettings.isTaxRateExists(this)) {
            // Only one prompt starts here: setTax goes on to setRoundingMode itself when the
            // rounding mode is also missing.
            setTax();
        } else {
            if (!PreferenceSettings.isTaxRoundingExists(this)) {
                setRoundingMode();
            }
        }

    }


    // リスナメソッド
    /**
     * キーパッドクリックイベントのハンドラ
     *
     * @param v ボタンのビュー
     * @see            KeypadButton
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 数字の場合
            case R.id.buttonNumber0:
                // Digits are accepted only while fewer than 8 have been counted for this operand;
                // the count is raised after processKeypadInput has updated inputValue.
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.ZERO);
                    // A zero is counted only when it changed the value: on "0" or "-0" the value
                    // stays a zero, so leading zeros never use up the limit, while "0." becoming
                    // "0.0" does count.
                    if (!inputValue.replace("-", "").equals("0")) {
                        digitCounter++;
                    }
                }
                break;
            case R.id.buttonNumber1:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.ONE);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber2:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.TWO);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber3:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.THREE);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber4:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.FOUR);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber5:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.FIVE);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber6:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.SIX);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber7:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.SEVEN);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber8:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.EIGHT);
                    digitCounter++;
                }
                break;
            case R.id.buttonNumber9:
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.NINE);
                    digitCounter++;
                }
                break;
            // 演算子の場合(単項演算子は除く)
            case R.id.buttonAdd:
                // Every binary operator, equals, discount and tax key starts a new operand, so the
                // 8-digit limit applies to each operand separately.
                digitCounter = 0;
                processKeypadInput(KeypadButton.PLUS);
                break;
            case R.id.buttonSubtract:
                digitCounter = 0;
                processKeypadInput(KeypadButton.MINUS);
                break;
            case R.id.buttonMultiply:
                digitCounter = 0;
                processKeypadInput(KeypadButton.MULTIPLY);
                break;
            case R.id.buttonDivide:
                digitCounter = 0;
                processKeypadInput(KeypadButton.DIV);
                break;
            // 計算ボタンの場合
            case R.id.buttonEqual:
                digitCounter = 0;
                processKeypadInput(KeypadButton.CALCULATE);
                break;
            // 割引ボタンの場合
            case R.id.buttonDiscount:
                digitCounter = 0;
                processKeypadInput(KeypadButton.DISCOUNT);
                break;
            case R.id.buttonDiscountPercent:
                digitCounter = 0;
                processKeypadInput(KeypadButton.DISCOUNT_PERCENT);
                break;
            // 消費税ボタンの場合
            case R.id.buttonTaxAdd:
                digitCounter = 0;
                processKeypadInput(KeypadButton.TAX_PLUS);
                break;
            case R.id.buttonTaxSubtract:
                digitCounter = 0;
                processKeypadInput(KeypadButton.TAX_MINUS);
                break;
            // バックスペース、クリアの場合
            case R.id.buttonBackspace:
                // The digit count is not reset here; the BACKSPACE branch lowers it by one when it
                // drops a digit.
                processKeypadInput(KeypadButton.BACKSPACE);
                break;
            case R.id.buttonC:
                digitCounter = 0;
                processKeypadInput(KeypadButton.C);
                break;
            // ドットの場合
            case R.id.buttonDot:
                // The dot is allowed while digits remain but is never counted; processKeypadInput
                // ignores a second dot in the same operand.
                if (digitCounter < 8) {
                    processKeypadInput(KeypadButton.DECIMAL_SEP);

                }
                break;
            // +/-の場合
            case R.id.buttonSign:
                processKeypadInput(KeypadButton.SIGN);
                break;
            // 閉じるボタンをクリックした時
            case R.id.calculatorCloseButton:
                // Closing goes through onBackPressed so the result is delivered the same way as
                // with the system back key.
                onBackPressed();
                break;

            case R.id.buttonCopy:
                // The value is frozen at this moment in formatted form; later key presses do not
                // change what is returned on close.
                copyFlag = true;
                copiedValue = formatDisplay(inputValue);
                break;
            default:

                break;
        }

    }



    // コアロジックメソッド



    /**
     * キーパッドのクリックイベントの処理を行う
     *
     * @param button キーパッドのボタン
     * @see            KeypadButton
     */
    private void processKeypadInput(KeypadButton button) {
        // The key's label text is the token stored in expression and compared by isOperator,
        // getPriority and evaluate.
        String value = button.getText().toString();
        switch (button) {
            // 数字、演算子、計算の入力イベント
            case ONE:
            case TWO:
            case THREE:
            case FOUR:
            case FIVE:
            case SIX:
            case SEVEN:
            case EIGHT:
            case NINE:
            case ZERO:

                // 現在表示されている入力値が0、演算子を入力してから最初の数値の場合 置き換え
                if (inputValue.equals("0") || resetInputFlag || hasFinalResult) {
                    setInput(value);
                    resetInputFlag = false;
                    hasFinalResult = false;
                } else if (inputValue.equals("-0")) {
                    setInput("-" + value);

                    // そのほかは追記
                } else {
                    // Appending goes through setInput, so "1234" then 5 stores "12345" and
                    // displays "12,345".
                    setInput(inputValue + value);
                }

                break;

            case PLUS:
            case MINUS:
            case MULTIPLY:
            case DIV:
                clearError();

                // 最初の演算子の場合のみ、中間式の最後に入力値を入れる処理
                // 入力値をリセットするときは処理をしない
                if (resetInputFlag) {
                    // An operator right after another operator, tax or discount key replaces the
                    // last token, e.g. [2, +] then × gives [2, ×]; the shown value is left as it
                    // was.
                    expression.remove(expression.size() - 1);
                } else {
                    // 中間式の追加
                    expression.add(inputValue);
                    // 消費税フラグをOFFに
                    taxFlag = false;
                    // 計算結果の表示
                    setInput(evaluate(getPostfixExpression(expression)));
                }

                // 中間式に入力された演算子を追加
                expression.add(value);
                // The list was evaluated before the operator was added, giving a running result:
                // [2, +, 3] shows 5 when × is pressed, and [2, +, 3, ×, 4] later gives 14 because
                // the whole list is re-evaluated with precedence.
                updateExpressionText();

                // Marks the operand as finished: the next digit starts a new one and the next
                // operator overwrites the operator just added.
                resetInputFlag = true;

                break;

            case CALCULATE:
                clearError();

                // 入力値をリセットするときは処理をしない
                if (resetInputFlag) {
                    // A trailing operator is dropped before evaluation, so "2 + =" evaluates [2]
                    // and shows 2.
                    expression.remove(expression.size() - 1);
                } else {
                    // 中間式に総計の前の数字を追加する
                    expression.add(inputValue);
                }

                // 計算結果の表示
                setInput(evaluate(getPostfixExpression(expression)));

                // 中間式に総計に使用する「=」を追加する
                expression.add(value);
                // The display is redrawn with the "=" token before the list is cleared, so the
                // finished expression stays visible until a later operator, tax, discount or clear
                // key redraws it.
                updateExpressionText();

                // 中間式を配列リストからクリアする
                expression.clear();
                // 合計が実行されたので消費税の適応は終了する
                taxFlag = false;

                // 入力値と総計の整理のため、falseにする（重要）
                resetInputFlag = false;

                // The result stays in inputValue; a following operator appends it to the now empty
                // expression and carries on from it.
                hasFinalResult = true;
                break;

            case TAX_PLUS:
            case TAX_MINUS:
                clearError();

                // 消費税ボタンを押したのが初めてではない場合
                if (taxFlag && resetInputFlag) {
                    // A tax key pressed right after a tax key undoes the tax: the tail [amount,
                    // tax op, rate, +] loses its last three tokens, e.g. [1000, TAX_PLUS, 8.0, +]
                    // becomes [1000] and 1000 is shown again. This happens for either tax key,
                    // whichever one was pressed first.
                    expression.remove(expression.size() - 1);
                    Log.d(String.valueOf(expression.size()));
                    expression.remove(expression.size() - 1);
                    Log.d(String.valueOf(expression.size()));
                    expression.remove(expression.size() - 1);
                    Log.d(String.valueOf(expression.size()));

                    taxFlag = false;

                    // 計算結果の表示
                    setInput(evaluate(getPostfixExpression(expression)));

                } else {

                    // 演算子を入力した直後の場合
                    if (resetInputFlag) {
                        // 中間式の最後の演算子を削除する
                        expression.remove(expression.size() - 1);
                    } else {
                        // 消費税を計算する際に、消費税をつける前の価格をリストに追加する
                        expression.add(inputValue);
                    }
                    // リストに処理後に必要な処理を入れる
                    expression.add(value);
                    // The rate is inserted as the tax operator's operand, e.g. 1000 with rate
                    // "8.0" gives [1000, TAX_PLUS, 8.0], postfix [1000, 8.0, TAX_PLUS], shown as
                    // 1080; a tax key right after an operator first drops that operator so the tax
                    // applies to the previous number.
                    expression.add(taxValue);
                    // 消費税フラグをONに
                    taxFlag = true;

                    // 計算結果の表示
                    setInput(evaluate(getPostfixExpression(expression)));
                }

                // 消費税入力後には+処理をする
                expression.add(PLUS.getText().toString());

                // Ending the tail with + lets the user type the next amount straight away; the
                // display reads like "1,000(+8.0%)+".
                updateExpressionText();

                // Together with taxFlag this lets an immediate second tax key find and undo the
                // three tax tokens.
                resetInputFlag = true;


                break;

            case DISCOUNT:
            case DISCOUNT_PERCENT:
                clearError();

                // 入力値をリセットするときは処理をしない
                if (resetInputFlag) {
                    // The discount amount itself is not added here: it is the next operand typed,
                    // appended when a later operator, tax or equals key adds inputValue.
                    expression.remove(expression.size() - 1);
                } else {
                    // 中間式に総計の前の数字を追加する
                    expression.add(inputValue);

                    // 消費税フラグをOFFに
                    taxFlag = false;

                    // 計算結果の表示
                    setInput(evaluate(getPostfixExpression(expression)));
                }

                // 中間式に入力された演算子を追加
                expression.add(value);
                // Until the discount operand is typed, updateExpressionText shows the list ending
                // in the discount key as "(-)" or "(-%)", e.g. "2,000(-%)".
                updateExpressionText();

                resetInputFlag = true;

                break;


            case C:
                // Clear resets the input, the list and every flag, including a pending error; the
                // copied value is kept.
                setInput("0");
                expression.clear();
                updateExpressionText();

                taxFlag = false;
                resetInputFlag = false;
                hasFinalResult = false;
                errorFlag = false;
                break;

            case BACKSPACE:
                // Backspace only edits an operand being typed; after an operator or a result it
                // does nothing.
                if (!hasFinalResult && !resetInputFlag) {
                    int len = inputValue.length();

                    // Only a removed digit leaves the count: the dot was never counted.
                    if (!inputValue.substring(len - 1).equals(".") && digitCounter > 0) {
                        digitCounter--;
                    }

                    // -を除いた入力値の桁数を調べる
                    if (inputValue.replace("-", "").length() > 1) {
                        // The sign is ignored when measuring length, so "12" becomes "1" while
                        // "-5" and "7" become "0" through the else branch.
                        setInput(inputValue.substring(0, len - 1));
                    } else {
                        setInput("0");
                    }
                }

                break;

            case SIGN:
                // 演算子入力後と計算の後は-0にする
                if (hasFinalResult || resetInputFlag) {
                    // After an operator or a result the sign key starts a new operand "-0", which
                    // the next digit turns into a negative number.
                    setInput("-" + "0");
                    hasFinalResult = false;
                    resetInputFlag = false;

                    // そのほかは符号を反転する
                } else {
                    // Otherwise the leading minus is toggled, so "0" becomes "-0" and "-12"
                    // becomes "12".
                    if (inputValue.charAt(0) == '-') {
                        setInput(inputValue.substring(1));
                    } else {
                        setInput("-" + inputValue);
                    }


                }
                break;

            case DECIMAL_SEP:
                // After an operator or a result the dot starts a new operand "0.".
                if (hasFinalResult || resetInputFlag) {
                    inputValue = "0" + value;
                    // The field is written directly rather than through setInput, because
                    // formatDisplay parses the value as a number and would drop a trailing dot,
                    // showing "0" instead of "0.".
                    inputText.setText("0" + value);
                    hasFinalResult = false;
                    resetInputFlag = false;
                } else if (inputValue.contains(value)) {
                    // A second dot in the same operand is ignored.
                    break;
                } else {
                    inputValue += value;
                    // Appending keeps the field's existing grouped text and adds the dot, e.g.
                    // "12,345" becomes "12,345.".
                    inputText.append(value);
                }
        }


    }


    /**
     * Rebuilds the upper field from expression: numbers get thousands separators, plain operators
     * and "=" are copied, and each discount or tax operator is hidden while the token after it is
     * wrapped in parentheses with a sign and, except for fixed discounts, a percent mark.
     */
    private void updateExpressionText() {
        String expressionString = "";
        // 税率追加フラグ
        boolean taxRateFlag = false;

        // expressionの中身をテキストに表示
        for (int i = 0; i < expression.size(); i++) {
            // This token is the operand of the preceding discount or tax key, e.g. [2000,
            // DISCOUNT_PERCENT, 10] renders as "2,000(-10%)"; the operand is shown unformatted.
            if (taxRateFlag) {
                if (expression.get(i - 1).equals(DISCOUNT.getText())) {
                    expressionString += "(-" + expression.get(i) + ")";
                }
                if (expression.get(i - 1).equals(DISCOUNT_PERCENT.getText())) {
                    expressionString += "(-" + expression.get(i) + "%)";
                }
                if (expression.get(i - 1).equals(TAX_PLUS.getText())) {
                    expressionString += "(+" + expression.get(i) + "%)";
                }
                if (expression.get(i - 1).equals(TAX_MINUS.getText())) {
                    expressionString += "(-" + expression.get(i) + "%)";
                }
                taxRateFlag = false;
                continue;
            }

            // A discount or tax key adds no text itself; it only marks the next token for the
            // parenthesised form.
            if (expression.get(i).equals(DISCOUNT.getText())
                    || expression.get(i).equals(DISCOUNT_PERCENT.getText())
                    || expression.get(i).equals(TAX_PLUS.getText())
                    || expression.get(i).equals(TAX_MINUS.getText())) {
                taxRateFlag = true;
                continue;
            }

            // 演算子と「=」ではないときだけ三桁区切りにする
            if (!isOperator(expression.get(i)) && !CALCULATE.getText().equals(expression.get(i))) {
                // Numbers are passed through formatDisplay, so "12345.5" shows as "12,345.5".
                expressionString += formatDisplay(expression.get(i));
            } else {
                expressionString += expression.get(i);
            }
        }
        // 消費税、割引が入力されていたら表示をする
        if (taxRateFlag) {

            // The list ends with a discount key whose amount is not typed yet; a tax key never
            // ends the list because its rate and a + are always added right after it.
            String tmp = expression.get(expression.size() - 1);
            if (tmp.equals(DISCOUNT.getText())) {
                expressionString += "(-)";
            } else if (tmp.equals(DISCOUNT_PERCENT.getText())) {
                expressionString += "(-%)";
            }
        }

        // テキストビューに中間リストを表示
        expressionText.setText(expressionString);

        // テキストフィールドの最後にカーソルを持っていく
        expressionText.setSelection(expressionText.getText().length());
    }



    /**
     * 入力式の計算を行う
     *
     * @param postfixExpression 後置記法の式
     */
    private String evaluate(ArrayList<String> postfixExpression) {
        //  戻り値は入力表示用のフィールドテキストにsetTextされるので、Stringで指定
        String resultstr = "0";

        // formatter 末尾が.0の時は省略、小数部は最大7桁にする
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // Intermediate results are written with "." as separator and no grouping, since each one
        // is pushed back onto the stack as a string and parsed again by Double.valueOf.
        symbols.setDecimalSeparator('.');
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(symbols);
        formatter.setGroupingUsed(false);
        int maxFraction = 7;
        // Each result is rounded to 7 decimals before the next operator uses it: 1 ÷ 3 × 3 yields
        // 0.3333333 and then 0.9999999, not 1.
        formatter.setMaximumFractionDigits(maxFraction);
        formatter.setMinimumFractionDigits(0);



        String token;
        Stack<String> eStack = new Stack<>();

        // Postfix evaluation: operands are pushed, and each operator pops its two operands and
        // pushes its formatted result.
        for (int i = 0; i < postfixExpression.size(); i++) {
            token = postfixExpression.get(i);

            if (isOperator(token)) {
                // The right operand is on top, so it is popped first; for [10, 4, −] y is 4 and x
                // is 10.
                double y = Double.valueOf(eStack.pop());
                double x = Double.valueOf(eStack.pop());
                double result = 0;

                if (token.equals(PLUS.getText())) {
                    result = x + y;
                } else if (token.equals(MINUS.getText())) {
                    result = x - y;
                } else if (token.equals(MULTIPLY.getText())) {
                    result = x * y;
                } else if (token.equals(DIV.getText())) {
                    // ゼロ除算はエラーとする
                    if (y == 0) {
                        // Division by zero aborts the whole evaluation; setInput then shows the
                        // error text and errorFlag makes the next operator key start over.
                        errorFlag = true;
                        return ERROR_CODE;
                    } else {
                        result = x / y;
                    }
                } else if (token.equals(DISCOUNT.getText())) {
                    // A fixed discount simply subtracts, e.g. 2000 DISCOUNT 300 gives 1700.
                    result = x - y;
                } else if (token.equals(DISCOUNT_PERCENT.getText())) {
                    // A percentage discount keeps (100 − y)% of x, e.g. 2000 less 10 gives 2000 ×
                    // 90 / 100 = 1800.
                    result = x * (100 - y) / 100;
                } else if (token.equals(TAX_PLUS.getText())) {
                    // ×(100+tax[%])/100
                    result = x * (y + 100.0) / 100.0;
                    // 消費税の端数処理
                    result = getRoundedValue(result);
                } else if (token.equals(TAX_MINUS.getText())) {
                    // ÷(100+tax[%])×100
                    result = x / (y + 100.0) * 100.0;
                    // 消費税の端数処理
                    result = getRoundedValue(result);
                }


                // Each operation's result is compared with MAX_VALUE, e.g. 50,000,000 + 50,000,000
                // reaches it and returns the error code.
                if (result >= MAX_VALUE) {
                    errorFlag = true;
                    return ERROR_CODE;
                } else {
                    resultstr = formatter.format(result);
                    eStack.push(resultstr);
                }


            } else {
                // Operand strings are pushed unchanged and parsed only when an operator consumes
                // them.
                eStack.push(token);
            }


        }
        // With a single operand and no operator the token comes back exactly as typed, e.g.
        // [12.50] yields "12.50".
        resultstr = eStack.pop();

        return resultstr;
    }




    /**
     * Converts the infix token list to postfix with an operator stack. Tokens that are not
     * operators or parentheses go straight to the output; an incoming operator first moves every
     * stacked operator of equal or higher priority to the output, which makes equal priorities
     * left-associative. Example: [2, +, 3, ×, 4] gives [2, 3, 4, ×, +], and [500, +, 2000,
     * DISCOUNT_PERCENT, 10] gives [500, 2000, 10, DISCOUNT_PERCENT, +].
     */
    private ArrayList<String> getPostfixExpression(ArrayList<String> expression) {
        Stack<String> opStack = new Stack<>();
        ArrayList<String> postfixList = new ArrayList<>();

        // infix → postfix (Reverse Polish notation)
        int len = expression.size();
        for (int i = 0; i < len; i++) {
            String s = expression.get(i);

            // +-*/
            if (isOperator(s)) {
                // 優先順位を比べて優先順位の高い演算子は式に追加
                while ((opStack.size() > 0) && (getPriority(s) <= getPriority(opStack.peek()))) {
                    postfixList.add(opStack.pop());
                }
                opStack.push(s);
                // (
            } else if (s.equals("(")) {
                opStack.push(s);
                // )
            } else if (s.equals(")")) {
                // A closing parenthesis moves stacked operators to the output until the matching
                // opening one, which is discarded.
                String t = opStack.pop();
                while (!t.equals("(")) {
                    postfixList.add(t);
                    t = opStack.pop();
                }
                // 数値
            } else {
                postfixList.add(s);
            }
        }
        // 残っている演算子を式に追加
        while (opStack.size() > 0) {
            // Operators still stacked at the end are emitted from the top of the stack down.
            postfixList.add(opStack.pop());
        }

        Log.d(postfixList.toString());

        return postfixList;
    }



    /**
     * The "=" token is not an operator here, so evaluate never meets it: CALCULATE adds it only
     * after evaluating, and updateExpressionText handles it separately.
     */
    private boolean isOperator(String token) {
        return token.equals(PLUS.getText())
                || token.equals(MINUS.getText())
                || token.equals(MULTIPLY.getText())
                || token.equals(DIV.getText())
                || token.equals(DISCOUNT.getText())
                || token.equals(DISCOUNT_PERCENT.getText())

                || token.equals(TAX_PLUS.getText())
                || token.equals(TAX_MINUS.getText());
    }



    /**
     * Discount and tax bind tighter than × and ÷, so they apply only to the number right before
     * them: [100, ×, 2000, TAX_PLUS, 8.0] taxes the 2000 alone. Any token other than the four
     * arithmetic operators gets 3.
     */
    private int getPriority(String token) {
        if (token.equals(PLUS.getText()) || token.equals(MINUS.getText())) {
            return 1;
        } else if (token.equals(MULTIPLY.getText()) || token.equals(DIV.getText())) {
            return 2;
        } else {
            // 割引、消費税
            return 3;
        }
    }



    /**
     * 引数の入力値を入力表示用のフィールドへテキストとして出力
     *
     * @param text 入力値のテキスト
     */
    private void setInput(String text) {

        // テキストがエラーの場合、入力値を初期化
        if (text.equals(ERROR_CODE)) {
            // An error leaves inputValue at "0", so the next digit starts fresh and copy or close
            // yield "0".
            inputValue = "0";
            inputText.setText(ERROR_CODE);
        } else {


            // 通常の場合、入力値を保持して三桁区切りで表示する
            inputValue = text;
            // inputValue keeps the raw string while the field shows it grouped and limited to 8
            // digits overall, e.g. "1234.56789" is shown as "1,234.5679".
            inputText.setText(formatDisplay(text));
        }


    }


    @Override
    public void onBackPressed() {
        setDisablePasscodeNextTime();
        Intent intent = new Intent();
        // If the copy key was pressed at any time, its snapshot wins over the current input.
        if (copyFlag) {
            intent.putExtra(EXTRA_VALUE, copiedValue);
        } else {
            intent.putExtra(EXTRA_VALUE, formatDisplay(inputValue));
        }
        // The value is returned with grouping commas, the same form onCreate strips when it reads
        // the extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Prepares the two rate wheels (0–99 and .0–.9, starting at 8.0) and asks for confirmation in
     * a dialog; accepting reveals the settings panel, and the panel's confirm button then saves
     * the rate and, if no rounding mode is saved yet, moves on to setRoundingMode.
     */
    private void setTax() {

        setDisablePasscodeNextTime();

        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 99);
        numericWheelAdapter.setItemResource(R.layout.wheel_text_item);
        numericWheelAdapter.setItemTextResource(R.id.text);
        wheelTaxInteger.setViewAdapter(numericWheelAdapter);

        // 初期値は8
        wheelTaxInteger.setCurrentItem(8);

        // Each item's index equals its decimal digit, which the confirm handler relies on when it
        // builds the rate from getCurrentItem.
        final String[] taxFractionArray = {".0 %", ".1 %", ".2 %", ".3 %", ".4 %",
                ".5 %", ".6 %", ".7 %", ".8 %", ".9 %",};
        ArrayWheelAdapter<String> arrayWheelAdapter =
                new ArrayWheelAdapter<String>(this, taxFractionArray);
        arrayWheelAdapter.setItemResource(R.layout.wheel_text_item);
        arrayWheelAdapter.setItemTextResource(R.id.text);
        wheelTaxFractional.setViewAdapter(arrayWheelAdapter);

        wheelTaxFractional.setCurrentItem(0);



        final MaterialDialog dialog = new MaterialDialog(CalculatorDialogActivity.this, R.string.tax_rate_setting_dialog_title, R.string.tax_rate_setting_dialog_message);
        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is installed only when the dialog is accepted, replacing one set by
                // setRoundingMode, so the button saves the rate while this panel is shown.
                buttonConfirmSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both wheels return indices that equal their digits, so integer 10 and
                        // fraction index 5 give "10.5"; the text is used at once as taxValue and
                        // saved to preferences.
                        String taxText = String.valueOf(wheelTaxInteger.getCurrentItem());
                        taxText += ".";
                        taxText += String.valueOf(wheelTaxFractional.getCurrentItem());

                        taxValue = taxText;
                        PreferenceSettings.setTaxRate(CalculatorDialogActivity.this, taxText);


                        settingPanel.setVisibility(View.GONE);

                        // If the rounding mode is still missing the next setting starts right
                        // away; otherwise a saved message ends the flow.
                        if (!PreferenceSettings.isTaxRoundingExists(CalculatorDialogActivity.this)) {
                            setRoundingMode();
                        } else {
                            MaterialDialog dialog1 = new MaterialDialog(CalculatorDialogActivity.this, null, getString(R.string.tax_saved_alert));
                            dialog1.setButtonAcceptText(R.string.button_ok_);
                            dialog1.show();
                        }

                    }
                });
                wheelTaxInteger.setVisibility(View.VISIBLE);
                wheelTaxFractional.setVisibility(View.VISIBLE);

                wheelRoundingMode.setVisibility(View.GONE);
                settingPanel.setVisibility(View.VISIBLE);
            }
        });
        dialog.addCancelButton(R.string.cancel_restore);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Same pattern as setTax for the rounding mode: a confirmation dialog, then the panel with
     * only the rounding wheel, whose confirm button stores the chosen index in taxRoundingMode and
     * in preferences.
     */
    private void setRoundingMode() {

        setDisablePasscodeNextTime();

        // The order of these labels matches the cases in getRoundedValue: 0 none, 1 floor, 2
        // round, 3 ceiling.
        final ArrayWheelAdapter<String> arrayWheelAdapter =
                new ArrayWheelAdapter<>(this, new String[] {
                        getString(R.string.tax_no_rounding),
                        getString(R.string.tax_round_down_to_decimal),
                        getString(R.string.tax_round_off_to_decimal),
                        getString(R.string.tax_round_up_to_decimal) });
        arrayWheelAdapter.setItemResource(R.layout.wheel_text_item);
        arrayWheelAdapter.setItemTextResource(R.id.text);
        wheelRoundingMode.setViewAdapter(arrayWheelAdapter);

        // 初期値は端数処理なし
        wheelRoundingMode.setCurrentItem(0);

        final MaterialDialog dialog = new MaterialDialog(CalculatorDialogActivity.this, R.string.tax_rounding_setting_dialog_title, R.string.tax_rounding_setting_dialog_message);
        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonConfirmSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new mode applies to the next tax calculation; amounts already shown
                        // are not recomputed.
                        taxRoundingMode = wheelRoundingMode.getCurrentItem();
                        PreferenceSettings.setTaxRounding(CalculatorDialogActivity.this, wheelRoundingMode.getCurrentItem());

                        settingPanel.setVisibility(View.GONE);

                        MaterialDialog dialog1 = new MaterialDialog(CalculatorDialogActivity.this, null, getString(R.string.tax_saved_alert));
                        dialog1.setButtonAcceptText(R.string.button_ok_);
                        dialog1.show();

                    }
                });
                wheelTaxInteger.setVisibility(View.GONE);
                wheelTaxFractional.setVisibility(View.GONE);

                wheelRoundingMode.setVisibility(View.VISIBLE);
                settingPanel.setVisibility(View.VISIBLE);
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }




    /**
     * Applies the chosen rounding to whole units after every tax calculation. Example with an 8.0
     * rate: 99 TAX_PLUS gives 99 × 108 / 100 = 106.92, which stays 106.92 in mode 0, becomes 106
     * in mode 1 and 107 in modes 2 and 3; 108 TAX_MINUS gives 108 / 108 × 100 = 100. Any other
     * index leaves the amount unchanged.
     */
    private double getRoundedValue(double amount) {
        // 消費税の端数処理
        switch (taxRoundingMode) {
            case 0:
                // 「端数処理なし」
                break;
            case 1:
                // 「切り捨て」
                amount = Math.floor(amount);
                break;
            // Math.round rounds halves upward, so 106.5 becomes 107 and −106.5 becomes −106.
            case 2:
                // 「四捨五入」
                amount = Math.round(amount);
                break;
            case 3:
                // 「切り上げ」
                amount = Math.ceil(amount);
                break;
        }
        return amount;
    }


    /**
     * Formats a numeric string for display with thousands separators, allowing 8 digits in total
     * across the integer and fraction parts while never cutting the integer part. Examples:
     * "1234.56789" gives "1,234.5679" and "98765432.1" gives "98,765,432".
     */
    private String formatDisplay(String s) {
        // 整数部の桁数から小数点以下の最大桁数を決める（合計8桁）
        int fraction = 8;
        String unsigned = s.replace("-", "");
        // The minus sign is excluded, so "-12.5" counts 2 integer digits, like "12.5".
        int integerCount = s.contains(".") ? unsigned.split("\\.")[0].length() : unsigned.length();
        integerCount = fraction - integerCount;


        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(symbols);
        formatter.setGroupingUsed(true);

        // With 8 or more integer digits no decimals are shown.
        if (integerCount > 0) {
            formatter.setMaximumFractionDigits(integerCount);
        } else {
            formatter.setMaximumFractionDigits(0);
        }
        formatter.setMinimumFractionDigits(0);

        // The string is parsed as a double, so it must be a plain number without commas; trailing
        // zeros and a trailing dot disappear, e.g. "1.50" and "1." show as "1.5" and "1".
        s = formatter.format(Double.valueOf(s));

        return s;
    }


    /**
     * Runs at the start of every operator, tax, discount and equals key; after an error it
     * discards the failed expression and the state flags so the key starts a fresh expression from
     * inputValue.
     */
    private void clearError() {
        if (errorFlag) {
            expression.clear();
            taxFlag = false;
            resetInputFlag = false;
            hasFinalResult = false;
            errorFlag = false;
        }
    }

    // レイアウトの設定に失敗した場合は最大4回まで再試行する
    @Override
    public void setContentView(int layoutResID) {
        // Up to four attempts are made. If all of them fail, the last exception is thrown on.
        int count = 0;
        while (count < 4) {
            try {
                super.setContentView(layoutResID);
                return;
            } catch (Exception e) {
                if (count == 3) throw e;
            }
            count += 1;
        }
    }

    @Override
    protected boolean hasCheckPasscodeFocus() {
        return false;
    }
}

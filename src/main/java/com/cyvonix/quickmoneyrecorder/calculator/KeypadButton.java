package com.cyvonix.quickmoneyrecorder.calculator;

/**
 * The calculator keys. Each key's text is also the token that CalculatorDialogActivity and
 * DialogCalculator put into their expression lists and compare with String.equals, so every text
 * is a plain String and no two keys share one.
 * Digits and the decimal point are appended to the input as they are. The operator and "=" texts
 * are shown in the expression line; DialogCalculator also looks for "x" and "/" there (to bracket
 * a sum before them) and for "=" (to start a new line). The discount and tax texts are never
 * shown: the expression line renders them as "(-n)", "(-n%)", "(+n%)".
 */
public enum KeypadButton {
    ZERO("0"),
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    FIVE("5"),
    SIX("6"),
    SEVEN("7"),
    EIGHT("8"),
    NINE("9"),
    PLUS("+"),
    MINUS("-"),
    MULTIPLY("x"),
    DIV("/"),
    CALCULATE("="),
    DISCOUNT("DISCOUNT"),
    DISCOUNT_PERCENT("DISCOUNT%"),
    TAX_PLUS("TAX+"),
    TAX_MINUS("TAX-"),
    BACKSPACE("BACKSPACE"),
    C("C"),
    DECIMAL_SEP("."),
    SIGN("+/-");

    private final String mText;

    KeypadButton(String text) {
        mText = text;
    }

    /**
     * Always a java.lang.String, so token.equals(KEY.getText()) compares the texts.
     */
    public CharSequence getText() {
        return mText;
    }
}

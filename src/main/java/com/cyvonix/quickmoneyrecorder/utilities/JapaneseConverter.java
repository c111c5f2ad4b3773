package com.cyvonix.quickmoneyrecorder.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Kana conversions for the keyword search, so that a memo written in hiragana, katakana or
 * half-width katakana is found whichever of them the user types. Characters that are not kana
 * are kept as they are. The result is never null (null input gives "").
 */
public class JapaneseConverter {

    private static final char HIRAGANA_FIRST = '\u3041';
    private static final char HIRAGANA_LAST = '\u3096';
    private static final char KATAKANA_FIRST = '\u30A1';
    private static final char KATAKANA_LAST = '\u30F6';
    private static final int KANA_OFFSET = KATAKANA_FIRST - HIRAGANA_FIRST;

    private static final char HALF_VOICED_MARK = '\uFF9E';
    private static final char HALF_SEMI_VOICED_MARK = '\uFF9F';

    /**
     * Half-width form of each full-width katakana from U+30A1 (small a) to U+30F6 (small ke).
     */
    private static final String[] HALF_KATAKANA = {
            "\uFF67", "\uFF71", "\uFF68", "\uFF72", "\uFF69", "\uFF73", "\uFF6A", "\uFF74", "\uFF6B", "\uFF75",
            "\uFF76", "\uFF76\uFF9E", "\uFF77", "\uFF77\uFF9E", "\uFF78", "\uFF78\uFF9E", "\uFF79", "\uFF79\uFF9E",
            "\uFF7A", "\uFF7A\uFF9E", "\uFF7B", "\uFF7B\uFF9E", "\uFF7C", "\uFF7C\uFF9E", "\uFF7D", "\uFF7D\uFF9E",
            "\uFF7E", "\uFF7E\uFF9E", "\uFF7F", "\uFF7F\uFF9E", "\uFF80", "\uFF80\uFF9E", "\uFF81", "\uFF81\uFF9E",
            "\uFF6F", "\uFF82", "\uFF82\uFF9E", "\uFF83", "\uFF83\uFF9E", "\uFF84", "\uFF84\uFF9E", "\uFF85",
            "\uFF86", "\uFF87", "\uFF88", "\uFF89", "\uFF8A", "\uFF8A\uFF9E", "\uFF8A\uFF9F", "\uFF8B",
            "\uFF8B\uFF9E", "\uFF8B\uFF9F", "\uFF8C", "\uFF8C\uFF9E", "\uFF8C\uFF9F", "\uFF8D", "\uFF8D\uFF9E",
            "\uFF8D\uFF9F", "\uFF8E", "\uFF8E\uFF9E", "\uFF8E\uFF9F", "\uFF8F", "\uFF90", "\uFF91", "\uFF92",
            "\uFF93", "\uFF6C", "\uFF94", "\uFF6D", "\uFF95", "\uFF6E", "\uFF96", "\uFF97", "\uFF98", "\uFF99",
            "\uFF9A", "\uFF9B", "\uFF9C", "\uFF9C", "\uFF72", "\uFF74", "\uFF66", "\uFF9D", "\uFF73\uFF9E",
            "\uFF76", "\uFF79"};

    /** Full-width punctuation and marks with their half-width forms. */
    private static final String FULL_SIGNS = "\u30FC\u300C\u300D\u3001\u3002\u30FB\u309B\u309C";
    private static final String HALF_SIGNS = "\uFF70\uFF62\uFF63\uFF64\uFF61\uFF65\uFF9E\uFF9F";

    /** Half-width katakana (one letter, or a letter and its voiced mark) to full-width katakana. */
    private static final Map<String, Character> FULL_KATAKANA = new HashMap<String, Character>();

    static {
        for (int i = 0; i < HALF_KATAKANA.length; i++) {
            char full = (char) (KATAKANA_FIRST + i);
            // wa (small), wi, we, small ka and small ke share a half-width form with a common
            // letter; that form reads back as the common letter.
            if (full == '\u30EE' || full == '\u30F0' || full == '\u30F1' || full == '\u30F5' || full == '\u30F6') {
                continue;
            }
            if (!FULL_KATAKANA.containsKey(HALF_KATAKANA[i])) {
                FULL_KATAKANA.put(HALF_KATAKANA[i], full);
            }
        }
    }

    private JapaneseConverter() {
    }

    /**
     * Katakana (full or half width) to hiragana.
     */
    public static String convertToHiragana(String text) {
        String katakana = halfToFullKatakana(text);
        StringBuilder sb = new StringBuilder(katakana.length());
        for (int i = 0; i < katakana.length(); i++) {
            char c = katakana.charAt(i);
            if (c >= KATAKANA_FIRST && c <= KATAKANA_LAST) {
                sb.append((char) (c - KANA_OFFSET));
            } else if (c == '\u30FD' || c == '\u30FE') {
                // iteration marks
                sb.append((char) (c - KANA_OFFSET));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Hiragana and half-width katakana to full-width katakana.
     */
    public static String convertToKatakana(String text) {
        String katakana = halfToFullKatakana(text);
        StringBuilder sb = new StringBuilder(katakana.length());
        for (int i = 0; i < katakana.length(); i++) {
            char c = katakana.charAt(i);
            if (c >= HIRAGANA_FIRST && c <= HIRAGANA_LAST) {
                sb.append((char) (c + KANA_OFFSET));
            } else if (c == '\u309D' || c == '\u309E') {
                sb.append((char) (c + KANA_OFFSET));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Hiragana and full-width katakana to half-width katakana; voiced letters become a letter
     * followed by its voiced mark.
     */
    public static String convertToHalfKatakana(String text) {
        String katakana = convertToKatakana(text);
        StringBuilder sb = new StringBuilder(katakana.length());
        for (int i = 0; i < katakana.length(); i++) {
            char c = katakana.charAt(i);
            int sign = FULL_SIGNS.indexOf(c);
            if (c >= KATAKANA_FIRST && c <= KATAKANA_LAST) {
                sb.append(HALF_KATAKANA[c - KATAKANA_FIRST]);
            } else if (sign >= 0) {
                sb.append(HALF_SIGNS.charAt(sign));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Half-width katakana and signs to their full-width forms; everything else is kept.
     */
    private static String halfToFullKatakana(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c < '\uFF61' || c > '\uFF9F') {
                sb.append(c);
                continue;
            }
            if (i + 1 < length) {
                char next = text.charAt(i + 1);
                if (next == HALF_VOICED_MARK || next == HALF_SEMI_VOICED_MARK) {
                    Character voiced = FULL_KATAKANA.get(new String(new char[]{c, next}));
                    if (voiced != null) {
                        sb.append(voiced.charValue());
                        i++;
                        continue;
                    }
                }
            }
            Character full = FULL_KATAKANA.get(String.valueOf(c));
            if (full != null) {
                sb.append(full.charValue());
                continue;
            }
            int sign = HALF_SIGNS.indexOf(c);
            sb.append(sign >= 0 ? FULL_SIGNS.charAt(sign) : c);
        }
        return sb.toString();
    }
}

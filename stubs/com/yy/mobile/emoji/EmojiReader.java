// Stand-in for com.yy.mobile.emoji.EmojiReader (an emoji-aware string library no registry used
// here serves). Written from its one caller, QMPieChart: EmojiReader.INSTANCE.subSequence(text,
// start, end) cuts a chart label by visible characters without splitting an emoji.
package com.yy.mobile.emoji;

/**
 * Counts text in visible characters: one code point together with whatever joins onto it
 * (combining marks, variation selectors, skin-tone modifiers, keycap and tag characters, and the
 * characters glued to it by zero-width joiners), and a pair of regional indicators (a flag).
 */
public final class EmojiReader {

    public static final EmojiReader INSTANCE = new EmojiReader();

    private static final int ZERO_WIDTH_JOINER = 0x200D;

    private EmojiReader() {
    }

    /**
     * The visible characters start (inclusive) to end (exclusive) of text; bounds past the end of
     * the text are cut to it. Example: subSequence("ab\uD83D\uDC4D\uD83C\uDFFBcd", 0, 3) is
     * "ab" plus the thumbs-up with its skin tone.
     */
    public CharSequence subSequence(CharSequence text, int start, int end) {
        if (text == null) {
            return "";
        }
        int length = text.length();
        int from = length;
        int to = length;
        int unit = 0;
        int i = 0;
        while (i <= length) {
            if (unit == start && from == length) {
                from = i;
            }
            if (unit == end) {
                to = i;
                break;
            }
            if (i == length) {
                break;
            }
            i = nextBoundary(text, i);
            unit++;
        }
        if (from > to) {
            from = to;
        }
        return text.subSequence(from, to);
    }

    /** Index just after the visible character that starts at index. */
    private static int nextBoundary(CharSequence text, int index) {
        int length = text.length();
        int codePoint = Character.codePointAt(text, index);
        int i = index + Character.charCount(codePoint);
        if (isRegionalIndicator(codePoint)) {
            if (i < length) {
                int next = Character.codePointAt(text, i);
                if (isRegionalIndicator(next)) {
                    i += Character.charCount(next);
                }
            }
            return i;
        }
        while (i < length) {
            int next = Character.codePointAt(text, i);
            if (next == ZERO_WIDTH_JOINER) {
                i += Character.charCount(next);
                if (i < length) {
                    i += Character.charCount(Character.codePointAt(text, i));
                }
            } else if (isExtender(next)) {
                i += Character.charCount(next);
            } else {
                break;
            }
        }
        return i;
    }

    private static boolean isRegionalIndicator(int codePoint) {
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }

    private static boolean isExtender(int codePoint) {
        if ((codePoint >= 0xFE00 && codePoint <= 0xFE0F)        // variation selectors
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF) // skin-tone modifiers
                || codePoint == 0x20E3                            // combining keycap
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F)) { // tag characters
            return true;
        }
        int type = Character.getType(codePoint);
        return type == Character.NON_SPACING_MARK
                || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }
}

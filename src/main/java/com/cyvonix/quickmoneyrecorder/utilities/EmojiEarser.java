package com.cyvonix.quickmoneyrecorder.utilities;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiEarser {
    public static InputFilter[] getFilter() {
        // If any inserted character is a surrogate (most emoji) or an other-symbol, the whole
        // inserted text becomes a single box character. Returning null keeps the input unchanged.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int index = start; index < end; index++) {

                int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "\u25a1";
                }
            }
            return null;
        };

        return new InputFilter[]{filter};
    }
}

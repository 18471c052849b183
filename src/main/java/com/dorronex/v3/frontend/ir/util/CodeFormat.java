package com.dorronex.v3.frontend.ir.util;

import java.util.List;

/**
 * Text helpers for the IR code formats: zero padding of hex words and joining tokens.
 */
public class CodeFormat {

    /**
     * Pads with leading zeros to at least length characters; longer text is returned unchanged.
     */
    public static String padLeft(String text, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            builder.append('0');
        }

        return builder.append(text).toString();
    }

    public static String join(List<String> tokens, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            if (i > 0)
                builder.append(separator);
            builder.append(tokens.get(i));
        }

        return builder.toString();
    }
}

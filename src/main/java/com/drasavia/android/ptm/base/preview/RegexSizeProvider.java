/*
 * Parses a size written as "(640x480)" anywhere in the given text and returns the first match as
 * {width, height}, with no rotation swap. When nothing matches, the exception is thrown.
 */
package com.drasavia.android.ptm.base.preview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexSizeProvider implements VideoSizeProvider {

    private static final Pattern SIZE_PATTERN = Pattern.compile("\\((\\d+)x(\\d+)\\)");

    private final String text;

    public RegexSizeProvider(String text) {
        this.text = text;
    }

    @Override
    public int[] getVideoSize() throws Exception {
        Matcher m = SIZE_PATTERN.matcher(text);
        try {
            if (m.find()) {
                String width = m.group(1);
                String height = m.group(2);
                // A number too large for int makes parseInt throw. That exception is caught here
                // and ends in the same generic exception.
                return new int[] {Integer.parseInt(width), Integer.parseInt(height)};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new Exception("can not resolve video size");
    }
}

// Stand-in for the in-house library's org.dxw.android.text.InputChecker (not available): checks
// typed text.
package org.dxw.android.text;

public class InputChecker {

    /** True when the text holds a character that is neither a letter nor a digit. */
    public static boolean isIllegal(CharSequence text) {
        return text != null && !text.codePoints().allMatch(Character::isLetterOrDigit);
    }
}

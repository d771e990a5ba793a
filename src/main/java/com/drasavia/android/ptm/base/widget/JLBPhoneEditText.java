/*
 * Phone-number field that displays digits in groups of 3, 4 and 4, with spaces at indexes 3 and 8,
 * for example "138 1234 5678", which is 13 characters. An input filter blocks lone spaces,
 * newlines and any input once the text is 13 long. onTextChanged rebuilds the text with spaces in
 * the right places and moves the caret to match. getPhoneText returns the digits without spaces.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JLBPhoneEditText extends AppCompatEditText implements TextWatcher {

    public JLBPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFilter();
    }

    private void setupFilter() {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the typed text and returning null keeps it. Input at index
                // 13, or into a 13-character text, is dropped.
                if (" ".equals(source.toString())
                        || source.toString().contentEquals("\n")
                        || (dstart == 13) || dest.length() == 13) {
                    return "";
                }
                return null;
            }
        };
        setFilters(new InputFilter[]{inputFilter});
    }


    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        int firstSpaceIndex = 3;
        int secondSpaceIndex = 8;
        if (text == null || text.length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Spaces are skipped except at indexes 3 and 8. The builder then re-inserts a space
            // before its 4th or 9th character. Example: "1381" becomes "138 1".
            if (i != firstSpaceIndex && i != secondSpaceIndex && text.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(text.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // Comparing first avoids calling setText when nothing changed, which would otherwise run
        // this method again for no reason.
        if (!sb.toString().equals(text.toString())) {
            // Caret example: typing "1" after "138" gives start 3 and lengthBefore 0. sb.charAt(3)
            // is a space, so index is 3 + 1 + 1 = 5, which places the caret after "138 1".
            int index = start + 1;
            if (sb.charAt(start) == ' ') {
                if (lengthBefore == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (lengthBefore == 1) {
                    index--;
                }
            }
            if (lengthAfter > 1) {
                // For multi-character input such as a paste, the caret goes after the inserted
                // digits in their formatted position.
                index = formattedIndex(text, start + lengthAfter);
            }
            setText(sb.toString());
            setSelection(index);
        }
    }

    private static int formattedIndex(CharSequence text, int end) {
        int count = 0;
        for (int i = 0; i < end && i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                count++;
            }
        }
        // One space is added after the 3rd digit and another after the 7th. Example: a count of 8
        // gives 8 + 1 + 1 = 10.
        return count + (count > 3 ? 1 : 0) + (count > 7 ? 1 : 0);
    }

    public String getPhoneText() {
        return removeWhitespace(getText().toString());
    }

    private String removeWhitespace(String str) {
        String text = "";
        if (str != null) {
            // "\s*" can match the empty string, so find succeeds on any string. replaceAll then
            // removes every whitespace run, and null input yields "".
            String reg = "\\s*|\t|\r|\n";
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                text = matcher.replaceAll("");
            }
        }
        return text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Nothing is done after edits; all reformatting happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {


    }
}

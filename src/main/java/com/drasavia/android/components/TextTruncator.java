/*
 * Cuts text longer than maxLength to its first maxLength characters and appends the suffix, so
 * maxLength 5 with "..." turns "abcdefg" into "abcde..."; shorter text is returned unchanged.
 */
package com.drasavia.android.components;

public class TextTruncator {
  private final int maxLength;
  private final String suffix;

  public TextTruncator(int maxLength, String suffix) {
    this.maxLength = maxLength;
    this.suffix = suffix;
  }

  public String truncate(String text) {
    return text.length() > maxLength
        ? text.substring(0, Math.min(text.length(), maxLength)).concat(suffix)
        : text;
  }
}

/*
 * Character checks: letters are ASCII-only, while digits and whitespace use Java's Unicode-aware
 * Character tests.
 */
package com.drasavia.android.components;

public class CharUtils {
  public static boolean isSpace(char c) {
    return Character.isWhitespace(c);
  }

  public static boolean isDigit(char c) {
    return Character.isDigit(c);
  }

  public static boolean isPunctuation(int c) {
    // Any non-ASCII letter, such as 'é', counts as punctuation.
    return !isAsciiLetter(c) && !Character.isDigit(c) && !Character.isWhitespace(c);
  }

  public static boolean isHttpUrl(String s) {
    return s != null && s.startsWith("http");
  }

  public static boolean isAsciiLetter(int c) {
    return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
  }
}

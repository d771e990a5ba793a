/*
 * Pulls a width and height written as "(WxH)" out of a URL, for example "pic_(640x480).png" gives
 * Size(640, 480); only the first match is used.
 */
package com.drasavia.android.components;

import android.util.Size;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SizeParser {
  private static final Pattern sizePattern = Pattern.compile("\\((\\d+)x(\\d+)\\)");

  public Size parseSize(String url) throws Exception {
    Matcher m = sizePattern.matcher(url);
    if (m.find()) {
      String widthStr = m.group(1);
      String heightStr = m.group(2);
      int width = Integer.parseInt(widthStr);
      int height = Integer.parseInt(heightStr);
      return new Size(width, height);
    }

    // No match throws a checked Exception, and digit runs too long for an int make parseInt throw.
    throw new Exception("No Size extracted from url: " + url);
  }
}

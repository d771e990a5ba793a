/*
 * Per-track sample table that holds parallel arrays of offsets, sizes, timestamps and flags, with
 * one entry per sample, plus the maximum size and the duration. The constructor checks with
 * Assertions that the sizes, offsets and flags arrays each match the timestamps length. Methods a
 * and b look up a time in the timestamps, then walk backward or forward to the nearest sample
 * whose flags have bit 1 set, and return its index or -1.
 */
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

final class m {
   public final int[] g;
   public final int e;
   public final int[] d;
   public final int b;
   public final long[] f;
   public final j a;
   public final long[] c;
   public final long h;

   public m(j track, long[] offsets, int[] sizes, int maximumSize, long[] timestamps, int[] flags, long durationUs) {
      boolean matches;
      if(sizes.length == timestamps.length) {
         matches = true;
      } else {
         matches = false;
      }

      Assertions.a(matches);
      if(offsets.length == timestamps.length) {
         matches = true;
      } else {
         matches = false;
      }

      Assertions.a(matches);
      if(flags.length == timestamps.length) {
         matches = true;
      } else {
         matches = false;
      }

      Assertions.a(matches);
      this.a = track;
      this.c = offsets;
      this.d = sizes;
      this.e = maximumSize;
      this.f = timestamps;
      this.g = flags;
      this.h = durationUs;
      // The sample count comes from offsets, which the checks above compare against the timestamps
      // length, as they do sizes and flags.
      this.b = offsets.length;
      if(flags.length > 0) {
         // Mark the last sample.
         int[] sampleFlags = this.g;
         sampleFlags[sampleFlags.length - 1] = sampleFlags[sampleFlags.length - 1] | 536870912;
      }

   }

   /**
    * Starts at the index Util.b returns for timeUs and scans forward to the first sample with flag
    * bit 1 set.
    */
   public int b(long timeUs) {
      int index = Util.b(this.f, timeUs, true, false);
      // timeUs is reused to hold the result, starting at -1 for no match.
      timeUs = -1L;

      while(index < this.f.length) {
         if((this.g[index] & 1) != 0) {
            timeUs = (long)index;
            break;
         }

         ++index;
      }

      return (int)timeUs;
   }

   /**
    * The backward mirror of b: it scans down from the index Util.a returns, so -1 means no flagged
    * sample at or before that index.
    */
   public int a(long timeUs) {
      int index = Util.a(this.f, timeUs, true, false);
      timeUs = -1L;

      while(index >= 0) {
         if((this.g[index] & 1) != 0) {
            timeUs = (long)index;
            break;
         }

         --index;
      }

      return (int)timeUs;
   }
}

/*
 * Sniffs the start of an input to decide whether it is an MP4-family file: a asks for a fragmented
 * match and b for an unfragmented one. The private scan walks atom headers within a search window.
 * It widens the window over a moov atom so that its children are visited, skips payloads it does
 * not need, and reads the ftyp brands against the accepted list. It succeeds only when an accepted
 * brand was found and the presence of moof or mvex agrees with the requested fragmented flag.
 */
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

final class i {
   // Compatible brands accepted besides the "3gp" family.
   private static final int[] a = new int[]{1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122, 862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153};

   public static boolean a(ExtractorInput input) throws IOException, InterruptedException {
      return a(input, true);
   }

   public static boolean b(ExtractorInput input) throws IOException, InterruptedException {
      return a(input, false);
   }

   private static boolean a(ExtractorInput input, boolean fragmented) throws IOException, InterruptedException {
      long inputLength = input.d();
      // Searches at most 4096 bytes, or fewer when inputLength is not -1 and is smaller.
      int bytesToSearch = (int)(inputLength != -1L && inputLength <= 4096L ? inputLength : 4096L);
      ParsableByteArray buffer = new ParsableByteArray(64);
      int bytesSearched = 0;
      boolean foundGoodFileType = false;
      boolean isFragmented = false;

      while(bytesSearched < bytesToSearch) {
         buffer.a(8);
         input.d(buffer.a, 0, 8);
         long atomSize = buffer.n();
         int atomType = buffer.p();
         int headerSize = 8;
         if(atomSize == 1L) {
            // 64-bit extended size follows the header.
            headerSize = 16;
            input.d(buffer.a, 8, 8);
            buffer.b(16);
            atomSize = buffer.r();
         } else if(atomSize == 0L) {
            // The atom extends to the end of the input.
            long endPosition = input.d();
            if(endPosition != -1L) {
               atomSize = endPosition - input.b() + 8L;
            }
         }

         // A size smaller than the atom's own header cannot be valid, so the input is rejected.
         if(atomSize < (long)headerSize) {
            return false;
         }

         bytesSearched += headerSize;
         // "moov"
         if(atomType == 1836019574) {
            // The moov payload is not skipped: the window grows by its size, capped at the input
            // length, and the loop goes on to read its first child header.
            bytesToSearch += (int)atomSize;
            if(inputLength != -1L && bytesToSearch > inputLength) {
               bytesToSearch = (int)inputLength;
            }
            continue;
         }

         // "moof" or "mvex"
         if(atomType == 1836019558 || atomType == 1836475768) {
            isFragmented = true;
            break;
         }

         // Stops when this payload would reach the end of the window, e.g. bytesSearched 16,
         // atomSize 4100 and header 8 give 16 + 4092 = 4108, which passes a 4096 window.
         if((long)bytesSearched + atomSize - (long)headerSize >= (long)bytesToSearch) {
            break;
         }

         int atomDataSize = (int)(atomSize - (long)headerSize);
         bytesSearched += atomDataSize;
         // "ftyp"
         if(atomType == 1718909296) {
            // ftyp needs at least 8 bytes, for the major brand and the minor version.
            if(atomDataSize < 8) {
               return false;
            }

            buffer.a(atomDataSize);
            input.d(buffer.a, 0, atomDataSize);
            // Each 4-byte slot is tested as a brand except slot 1, so a 16-byte payload checks
            // slots 0, 2 and 3.
            int brandsCount = atomDataSize / 4;
            for(int brandIndex = 0; brandIndex < brandsCount; ++brandIndex) {
               if(brandIndex == 1) {
                  // Skip the minor version.
                  buffer.d(4);
               } else if(a(buffer.p())) {
                  foundGoodFileType = true;
                  break;
               }
            }

            if(!foundGoodFileType) {
               return false;
            }
         } else if(atomDataSize != 0) {
            // Other payloads are skipped so that the next pass reads the following header.
            input.c(atomDataSize);
         }
      }

      // A fragment marker ends the scan early, but the result still needs an accepted brand found
      // before it.
      return foundGoodFileType && fragmented == isFragmented;
   }

   private static boolean a(int brand) {
      // Any brand starting with "3gp" is accepted.
      if(brand >>> 8 == 3368816) {
         return true;
      } else {
         int[] brands = a;
         int count = brands.length;

         for(int index = 0; index < count; ++index) {
            if(brands[index] == brand) {
               return true;
            }
         }

         return false;
      }
   }
}

/*
 * Decides whether an input is an unfragmented file made of atoms by walking atom headers from the
 * start within a search window. One atom type grows the window by its size and has its contents
 * walked as further atoms. Two other types mark the file as fragmented and end the walk. A fourth
 * type holds 4-byte codes, at least one of which must pass isSupportedBrand. Every read is a peek.
 */
package media.sniff;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import extractor.Sniffer;

public class Mp4Sniffer implements Sniffer {
   public static final int[] SUPPORTED_BRANDS;

   /**
    * Accepts any code whose upper three bytes equal one fixed value, and otherwise looks for an
    * exact match in SUPPORTED_BRANDS by linear search.
    */
   public static boolean isSupportedBrand(int brand) {
      if (brand >>> 8 == 3368816) {
         return true;
      } else {
         int[] brands = SUPPORTED_BRANDS;
         int count = brands.length;

         for(int i = 0; i < count; ++i) {
            if (brands[i] == brand) {
               return true;
            }
         }

         return false;
      }
   }

   public static boolean sniffMp4(ExtractorInput input, boolean fragmented) throws IOException {
      long inputLength = input.getLength();
      // Example: a 1000-byte input searches 1000 bytes, while an unknown length or anything over
      // 4096 searches 4096.
      int bytesToSearch = (int)(inputLength != -1L && inputLength <= 4096L ? inputLength : 4096L);
      ParsableByteArray buffer = new ParsableByteArray(64);
      int bytesSearched = 0;
      boolean foundGoodFileType = false;

      boolean isFragmented;
      while(true) {
         if (bytesSearched < bytesToSearch) {
            buffer.reset(8);
            input.peekFully(buffer.getData(), 0, 8);
            long atomSize = buffer.readUnsignedInt();
            int atomType = buffer.readInt();
            // A header is 16 bytes in the extended-size form and 8 bytes in every other case.
            int headerSize = 16;
            if (atomSize == 1L) {
               // The real size follows as a 64-bit value.
               input.peekFully(buffer.getData(), 8, 8);
               buffer.setLimit(16);
               atomSize = buffer.readLong();
            } else {
               if (atomSize == 0L) {
                  // A size of zero means the atom runs to the end of the input.
                  long endOfInput = input.getLength();
                  if (endOfInput != -1L) {
                     // The peek position is already past the 8-byte header, so 8 is added back.
                     // Example: length 500 with the peek position at 108 gives an atom size of
                     // 400, covering bytes 100 to 499.
                     atomSize = endOfInput - input.getPeekPosition() + 8L;
                  }
               }

               headerSize = 8;
            }

            // bytesSearched still marks the atom's start here, so an atom that overruns a known
            // end rejects the input.
            if (inputLength != -1L && (long)bytesSearched + atomSize > inputLength) {
               return false;
            }

            long headerLength = (long)headerSize;
            // An atom smaller than its own header is malformed. This also rejects a size of zero
            // on an input of unknown length, where the size stays 0.
            if (atomSize < headerLength) {
               return false;
            }

            bytesSearched += headerSize;
            if (atomType == 1836019574) {
               // Only the header is counted, so the container's children are walked next, and its
               // size widens the window up to the input length. Example: a 4096-byte window and a
               // 10000-byte container give 14096.
               bytesToSearch += (int)atomSize;
               if (inputLength != -1L && (long)bytesToSearch > inputLength) {
                  bytesToSearch = (int)inputLength;
               }
               continue;
            }

            if (atomType == 1836019558 || atomType == 1836475768) {
               isFragmented = true;
               break;
            }

            // Only atoms whose payload ends inside the window are passed over. Otherwise control
            // falls to the end of the loop and the walk stops as unfragmented.
            if ((long)bytesSearched + atomSize - headerLength < (long)bytesToSearch) {
               int atomDataSize = (int)(atomSize - headerLength);
               bytesSearched += atomDataSize;
               if (atomType == 1718909296) {
                  // The code list needs at least 8 bytes of payload, or the input is rejected.
                  if (atomDataSize < 8) {
                     return false;
                  }

                  if (buffer.getData().length < atomDataSize) {
                     buffer = new ParsableByteArray(atomDataSize);
                  }

                  buffer.reset(atomDataSize);
                  input.peekFully(buffer.getData(), 0, atomDataSize);
                  // Example: a 24-byte payload holds six 4-byte values. Index 1 is skipped and the
                  // others are tested in order until one passes. Trailing bytes short of 4 are
                  // ignored.
                  int brandCount = atomDataSize / 4;

                  for(int i = 0; i < brandCount; ++i) {
                     if (i == 1) {
                        buffer.skipBytes(4);
                     } else if (isSupportedBrand(buffer.readInt())) {
                        foundGoodFileType = true;
                        break;
                     }
                  }

                  if (!foundGoodFileType) {
                     return false;
                  }
               } else if (atomDataSize != 0) {
                  // The sniffer only peeks: the atom is passed over at the peek position.
                  input.advancePeekPosition(atomDataSize);
               }
               continue;
            }
         }

         isFragmented = false;
         break;
      }

      // Passes only if a supported code was found and the fragmented result matches the requested
      // kind. A walk that never reached the code list fails.
      return foundGoodFileType && fragmented == isFragmented;
   }

   public static boolean sniffUnfragmented(ExtractorInput input) throws IOException {
      return sniffMp4(input, false);
   }

   @Override
   public boolean sniff(ExtractorInput input) throws IOException {
      return sniffUnfragmented(input);
   }

   @Override
   public int headerSize() {
      return 0;
   }

   static {
      // Exact codes that isSupportedBrand accepts in addition to its prefix rule.
      SUPPORTED_BRANDS = new int[]{1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122, 862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153, 1769172332, 1885955686};
   }
}

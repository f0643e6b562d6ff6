package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

/******************************************************************************
 * A collection of utility methods used for manipulating strings.
 ******************************************************************************/

public class StringUtilities
{

   //================
   // PUBLIC METHODS
   //================

/*************************************************************************************************
* BEGIN METHOD NOTES
* This method converts a string of ASCII characters to a string of pairs of ASCII Hex characters
* "0" to "9" and "A" to "F".
* The high nibble of each byte in the input string is converted to one Hex character, followed by
* one Hex character for the low nibble of the byte.  All of this is encapsulated into a string,
* which is returned.
* ExceptionInvalidArgument is thrown if the input string is null or empty.
*************************************************************************************************/
   public static String toTwoByteAsciiHex(String szAscii)
   throws ExceptionInvalidArgument
   {

      String szAsciiHex = null;

      if ((szAscii != null) && (szAscii.length() != 0))
      {
         // getBytes uses the platform default charset, so a non-ASCII character may become several
         // bytes, each encoded as two hex digits.
         byte arrbyAscii[] = szAscii.getBytes();
         // The output always holds exactly two characters per input byte.
         byte arrbyAsciiHex[] = new byte[arrbyAscii.length * 2];
         int nIndex = 0;
         int nLoop  = 0;
         int nValue = 0;

         for (nLoop = 0; nLoop < arrbyAscii.length; nLoop++)
         {
            // Masking with 0xff turns the signed byte into 0..255 before the high nibble is
            // shifted down. Example: 'A' is 0x41, giving nibbles 4 and 1 and output "41".
            nValue = arrbyAscii[nLoop] & 0xff;
            nValue = (nValue & 0xf0) >> 4;

            if (nValue >= 10)
            {
               // 65 is 'A' and 48 is '0', so digits above 9 come out as uppercase A to F.
               arrbyAsciiHex[nIndex++] = (byte)(nValue - 10 + 65);
            }

            else
            {
               arrbyAsciiHex[nIndex++] = (byte)(nValue + 48);
            }

            nValue = arrbyAscii[nLoop] & 0xf;

            if (nValue >= 10)
            {
               arrbyAsciiHex[nIndex++] = (byte)(nValue - 10 + 65);
            }

            else
            {
               arrbyAsciiHex[nIndex++] = (byte)(nValue + 48);
            }
         }

         szAsciiHex = new String(arrbyAsciiHex);
      }

      else
      {
         throw (new ExceptionInvalidArgument());
      }

      return (szAsciiHex);
   }  // end of toTwoByteAsciiHex()


/*************************************************************************************************
* BEGIN METHOD NOTES
* This method converts a string of pairs of ASCII hex characters
* "0" to "9" and "A" to "F" into a string of ASCII characters.
* It is the exact opposite of toTwoByteAsciiHex()
* Exception is thrown if the input string is null or empty, or if the
* length is not a multiple of 2, or if the ascii hex string
* contents contain characters other than 0 thru F.
*************************************************************************************************/
   public static String fromTwoByteAsciiHex(String szAsciiHex)
   throws ExceptionInvalidArgument
   {
      String szAscii = null;

      if ((szAsciiHex != null) && (szAsciiHex.length() != 0))
      {
         try
         {
            // Only uppercase A to F and 0 to 9 are accepted; lowercase letters and any other
            // character throw ExceptionInvalidArgument.
            byte arrbyhhAsciiHex[] = szAsciiHex.getBytes();
            byte arrbyAscii[] = new byte[arrbyhhAsciiHex.length / 2];
            int nIndex = 0;

            for (int nLoop = 0; nLoop < arrbyhhAsciiHex.length; nLoop++)
            {
               int nValue = 0;
               // get hi nibble
               if ((arrbyhhAsciiHex[nLoop] >= 'A') && (arrbyhhAsciiHex[nLoop] <= 'F'))
               {
                  nValue = (arrbyhhAsciiHex[nLoop] - 'A') + 10;
               }
               else if ((arrbyhhAsciiHex[nLoop] >= '0') && (arrbyhhAsciiHex[nLoop] <= '9'))
               {
                  nValue = arrbyhhAsciiHex[nLoop] - '0';
               }
               else throw(new ExceptionInvalidArgument());
               // move it into the high order 4 bits
               nValue = (nValue << 4) & 0xf0;
               
               // With an odd length this index runs past the end; the catch below turns that, like
               // every exception in the loop, into ExceptionInvalidArgument.
               nLoop++;
               // now get low nibble
               if ((arrbyhhAsciiHex[nLoop] >= 'A') && (arrbyhhAsciiHex[nLoop] <= 'F'))
               {
                  nValue |= (arrbyhhAsciiHex[nLoop] - 'A') + 10;
               }
               else if ((arrbyhhAsciiHex[nLoop] >= '0') && (arrbyhhAsciiHex[nLoop] <= '9'))
               {
                  nValue |= arrbyhhAsciiHex[nLoop] - '0';
               }
               else throw(new ExceptionInvalidArgument());
               arrbyAscii[nIndex++] = (byte)nValue;
            }
   
            // Decodes with the platform default charset, so a round trip through toTwoByteAsciiHex
            // is exact only when both sides use the same charset.
            szAscii = new String(arrbyAscii);
         }
         catch (Exception e)
         {
            throw (new ExceptionInvalidArgument());
         }
      }

      else
      {
         throw (new ExceptionInvalidArgument());
      }

      return (szAscii);
   }  // end of fromTwoByteAsciiHex()


   
}

/*
 * Converts between Date values and ISO 8601-style text in both directions. The formatting methods
 * read the fields from a GregorianCalendar set to the given zone. They write each field with
 * appendPadded, then add a zone suffix taken from the zone's offset at that instant. parse moves
 * one offset forward through the text, using matchChar for optional separators, parseDigits for
 * fixed-width numbers and skipDigits for the fraction. It then builds a non-lenient calendar in
 * the parsed zone. Index and argument failures come out of parse as a ParseException, and the
 * ParsePosition is advanced only on success.
 */
package app.codec;

import app.strings.StringDecoder;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class Iso8601Format {
  private static final String utcName;
  /**
   * Zone used when formatting through format and formatWithMillis, and when parsing a 'Z' suffix.
   */
  private static final TimeZone utcZone;

  static
  {
    utcName = StringDecoder.xorToString(new byte[] {  }, "");
    utcZone = TimeZone.getTimeZone(StringDecoder.xorToString(new byte[] {  }, ""));
  }

  public static String format(Date date) {
    return formatInZone(date, false, utcZone);
  }

  public static String formatWithMillis(Date date, boolean millis) {
    return formatInZone(date, millis, utcZone);
  }

  /**
   * The width of each field comes from the length of a decoded string. The computed capacity is
   * only the StringBuilder's starting size, so a wrong estimate changes allocation, not the
   * output.
   */
  public static String formatInZone(Date date, boolean millis, TimeZone zone) {
    Calendar c = new GregorianCalendar(zone, Locale.US);
    c.setTime(date);

    int capacity = StringDecoder.xorToString(new byte[] {  }, "").length()
        + (millis ? StringDecoder.xorToString(new byte[] {  }, "").length() : 0) +
        (zone.getRawOffset() == 0
            ? StringDecoder.xorToString(new byte[] {  }, "")
            : StringDecoder.xorToString(new byte[] {  }, "")).length();

    StringBuilder sb = new StringBuilder(capacity);
    appendPadded(sb, c.get(Calendar.YEAR), StringDecoder.xorToString(new byte[] {  }, "").length());
    sb.append('-');

    appendPadded(sb, c.get(Calendar.MONTH) + 1, StringDecoder.xorToString(new byte[] {  }, "").length());
    sb.append('-');

    appendPadded(sb, c.get(Calendar.DAY_OF_MONTH), StringDecoder.xorToString(new byte[] {  }, "").length());
    sb.append('T');

    appendPadded(sb, c.get(Calendar.HOUR_OF_DAY), StringDecoder.xorToString(new byte[] {  }, "").length());
    sb.append(':');
    appendPadded(sb, c.get(Calendar.MINUTE), StringDecoder.xorToString(new byte[] {  }, "").length());
    sb.append(':');
    appendPadded(sb, c.get(Calendar.SECOND), StringDecoder.xorToString(new byte[] {  }, "").length());

    if(millis) {
      sb.append('.');
      appendPadded(sb, c.get(Calendar.MILLISECOND), StringDecoder.xorToString(new byte[] {  }, "").length());
    }

    // getOffset at this instant includes daylight saving. For example, -16200000 ms gives -270
    // minutes, so hours = abs(-270/60) = 4, minutes = abs(-270%60) = 30, and the sign is '-'.
    int offset = zone.getOffset(c.getTimeInMillis());
    if(offset != 0) {
      int hours = Math.abs((offset / 60000) / 60);
      int minutes = Math.abs((offset / 60000) % 60);
      sb.append(offset >= 0 ? '+' : '-');
      appendPadded(sb, hours, StringDecoder.xorToString(new byte[] {  }, "").length());
      sb.append(':');
      appendPadded(sb, minutes, StringDecoder.xorToString(new byte[] {  }, "").length());
    }
    else {
      // A zero offset at this instant writes 'Z', even for a zone that is not UTC all year.
      sb.append('Z');
    }

    return sb.toString();
  }

  /**
   * Reading starts at pos.getIndex(). The '-' and ':' separators are optional, so eight digits
   * with no dashes also parse as year, month and day.
   */
  public static Date parse(String text, ParsePosition pos) throws ParseException {
    //extract year, month & day
    try {
      int offset = pos.getIndex();
      // Java evaluates arguments left to right, so the old offset becomes the start, the advanced
      // offset becomes the end, and offset is left just past the field.
      int year = parseDigits(text, offset, offset += 4);
      if (matchChar(text, offset, '-')) {
        offset += 1;
      }
      int month = parseDigits(text, offset, offset += 2);
      if (matchChar(text, offset, '-')) {
        offset += 1;
      }
      int day = parseDigits(text, offset, offset += 2);

      //extract time
      int hour = 0;
      int minutes = 0;
      int seconds = 0;
      int milliseconds = 0;
      boolean hasT = matchChar(text, offset, 'T');
      // date only: no time and no zone follow
      if (!hasT && text.length() <= offset) {
        Calendar calendar = new GregorianCalendar(year, month - 1, day);
        pos.setIndex(offset);
        return calendar.getTime();
      }

      if(hasT) {
        offset += 1;

        hour = parseDigits(text, offset, offset += 2);
        if (matchChar(text, offset, ':')) {
          offset += 1;
        }
        minutes = parseDigits(text, offset, offset += 2);
        if (matchChar(text, offset, ':')) {
          offset += 1;
        }

        // When a zone indicator follows the minutes directly, the seconds are skipped and stay 0.
        if(text.length() > offset) {//skip missing seconds
          char c = text.charAt(offset);
          if (c != 'Z' && c != '+' && c != '-') {
            seconds = parseDigits(text, offset, offset += 2);
            // Values 60 to 62 are clamped to 59 while keeping any fraction.
            if(seconds > 59 && seconds < 63) {
              seconds = 59; //this is a leap second. don't truncate fraction
            }

            if (matchChar(text, offset,'.')) {
              offset += 1;
              // At most three fraction digits are read, and any further digits are skipped. For
              // ".5" one digit is read, so 5*100 = 500 ms. For ".123456" the value is 123 ms and
              // offset moves past all six digits.
              int endOffset = skipDigits(text, offset + 1);
              int parseEndOffset = Math.min(endOffset, offset + 3);
              milliseconds = parseDigits(text, offset, parseEndOffset);
              switch (parseEndOffset - offset) { // scale one or two fraction digits up to milliseconds
                case 1:
                  milliseconds *= 100;
                  break;
                case 2:
                  milliseconds *= 10;
                  break;
              }
              offset = endOffset;
            }
          }
        }
      }

      // After the time, a zone designator is required. Its absence throws here and becomes a
      // ParseException.
      if(text.length() <= offset) {
        throw new IllegalArgumentException(StringDecoder.xorToString(new byte[] {  }, ""));
      }
      char timezoneIndicator = text.charAt(offset);
      TimeZone tz;
      int timezoneOffset;
      if (timezoneIndicator == 'Z') {
        tz = utcZone;
        timezoneOffset = offset + 1;
      }
      else if (timezoneIndicator == '+' || timezoneIndicator == '-') {
        String timezoneOffsetString = text.substring(offset);
        // An offset shorter than five characters has a decoded suffix appended before it is
        // compared or used.
        if (timezoneOffsetString.length() < 5) {
          timezoneOffsetString += StringDecoder.xorToString(new byte[] {  }, "");
        }
        // The offset form consumes everything up to the end of the text.
        timezoneOffset = offset + timezoneOffsetString.length();
        // An offset equal to either decoded constant maps to utcZone.
        if (StringDecoder.xorToString(new byte[] {  }, "").equals(timezoneOffsetString) || StringDecoder.xorToString(new byte[] {  }, "").equals(timezoneOffsetString)) {
          tz = utcZone;
        }
        else {
          String timezoneId = StringDecoder.xorToString(new byte[] {  }, "") + timezoneOffsetString;

          tz = TimeZone.getTimeZone(timezoneId);
          String act = tz.getID();

          // TimeZone.getTimeZone falls back to GMT for an ID it cannot resolve. An ID that still
          // differs after a decoded substring is removed is therefore rejected.
          if (!act.equals(timezoneId)) {
            String cleaned = act.replace(StringDecoder.xorToString(new byte[] {  }, ""), "");
            if (!cleaned.equals(timezoneId)) {
              throw new IndexOutOfBoundsException(StringDecoder.xorToString(new byte[] {  }, "") +
                        timezoneId + StringDecoder.xorToString(new byte[] {  }, "") + tz.getID());
            }
          }
        }
      }
      else {
        throw new IndexOutOfBoundsException(StringDecoder.xorToString(new byte[] {  }, "") + timezoneIndicator +
                    StringDecoder.xorToString(new byte[] {  }, ""));
      }

      Calendar calendar = new GregorianCalendar(tz);
      // Non-lenient mode makes out-of-range fields, such as month 13 or hour 25, throw an
      // IllegalArgumentException from getTime, which the catch below handles.
      calendar.setLenient(false);
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minutes);
      calendar.set(Calendar.SECOND, seconds);
      calendar.set(Calendar.MILLISECOND, milliseconds);
      pos.setIndex(timezoneOffset);
      return calendar.getTime();
    }
    catch (IndexOutOfBoundsException | IllegalArgumentException e) {
      String input = (text == null) ? null : "" + text + "";
      String msg = e.getMessage();
      if (msg == null || msg.isEmpty()) {
        msg = StringDecoder.xorToString(new byte[] {  }, "") + e.getClass().getName() + StringDecoder.xorToString(new byte[] {  }, "");
      }
      ParseException ex = new ParseException(StringDecoder.xorToString(new byte[] {  }, "") + input +
          StringDecoder.xorToString(new byte[] {  }, "") + msg, pos.getIndex());
      ex.initCause(e);
      throw ex;
    }
  }

  /**
   * Returns false past the end of the text, so an optional separator check at the end is harmless.
   */
  private static boolean matchChar(String text, int offset, char match) {
    return offset < text.length() && text.charAt(offset) == match;
  }

  /**
   * The value builds up as a negative number and is negated at the end. For "42": -4, then -4*10-2
   * = -42, and 42 is returned. An empty range returns 0. A range past the end of the text, as with
   * truncated input, throws.
   */
  private static int parseDigits(String text, int beginOffset, int endOffset) throws NumberFormatException {
    if(beginOffset < 0 || endOffset > text.length() || beginOffset > endOffset) {
      throw new NumberFormatException(text);
    }
    int result = 0;
    int offset = beginOffset;
    if(offset < endOffset) {
      int digit = Character.digit(text.charAt(offset++), 10);
      if(digit < 0) {
        throw new NumberFormatException(StringDecoder.xorToString(new byte[] {  }, "") + text.substring(beginOffset, endOffset));
      }
      result = -digit;
    }
    while(offset < endOffset) {
      int digit = Character.digit(text.charAt(offset++), 10);
      if(digit < 0) {
        throw new NumberFormatException(StringDecoder.xorToString(new byte[] {  }, "") + text.substring(beginOffset, endOffset));
      }
      result *= 10;
      result -= digit;
    }
    return -result;
  }

  /**
   * Zeros go on the left only. For example, 7 with size 2 gives "07". Longer values are never cut,
   * and a negative value counts its '-' sign in its length.
   */
  private static void appendPadded(StringBuilder sb, int value, int size) {
    String str = Integer.toString(value);
    for (int pad = size - str.length(); pad > 0; pad--) {
      sb.append('0');
    }

    sb.append(str);
  }

  /**
   * Returns the first index that holds something other than an ASCII digit, or the text length if
   * there is none.
   */
  private static int skipDigits(String str, int offset) {
    while (offset < str.length()) {
      char c = str.charAt(offset);
      if (c < '0' || c > '9') {
        // something other than a digit
        break;
      }
      ++offset;
    }
    return offset;
  }
}

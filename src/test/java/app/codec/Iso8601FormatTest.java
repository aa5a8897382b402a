/*
 * Checks Iso8601Format parsing and formatting around one instant, AT. The tests cover UTC text
 * with and without a fraction, text lacking a zone, millisecond output and signed offsets.
 */
package app.codec;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Iso8601FormatTest {
    private static final long AT = 1797070830000L; // 2026-12-12T10:20:30Z

    @Test
    public void parsesUtcTextAndScalesFraction() throws Exception {
        ParsePosition pos = new ParsePosition(0);
        assertEquals(AT, Iso8601Format.parse("2026-12-12T10:20:30Z", pos).getTime());
        // The parse position ends at 20, the full length of the text.
        assertEquals(20, pos.getIndex());
        // The fraction ".5" is scaled to 500 milliseconds, not 5.
        assertEquals(AT + 500, Iso8601Format.parse("2026-12-12T10:20:30.5Z", new ParsePosition(0)).getTime());
    }

    @Test(expected = ParseException.class)
    public void textWithoutZoneThrows() throws Exception {
        Iso8601Format.parse("2026-12-12T10:20:30", new ParsePosition(0));
    }

    @Test
    public void formatsUtc() {
        assertEquals("2026-12-12T10:20:30Z", Iso8601Format.format(new Date(AT)));
    }

    @Test
    public void formatsMillis() {
        assertEquals("2026-12-12T10:20:30.123Z", Iso8601Format.formatWithMillis(new Date(AT + 123), true));
    }

    @Test
    public void formatsSignedOffset() {
        Date at = new Date(AT);
        // Adding 10:30 moves 10:20:30 to 20:50:30; subtracting it gives 23:50:30 on the previous
        // day.
        assertEquals("2026-12-12T20:50:30+10:30", Iso8601Format.formatInZone(at, false, TimeZone.getTimeZone("GMT+10:30")));
        assertEquals("2026-12-11T23:50:30-10:30", Iso8601Format.formatInZone(at, false, TimeZone.getTimeZone("GMT-10:30")));
    }
}

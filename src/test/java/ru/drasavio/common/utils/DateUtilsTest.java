/*
 * Tests DateUtils conversions between Moscow time and a regional hour offset, truncation of dates
 * and times, formatting and parsing of short times, whole-span counts and field reads. Before each
 * test the JVM default time zone is set to GMT+05:00, and it is restored afterwards. The date
 * helper parses its text in that same zone, so the expected values do not depend on the zone of
 * the machine running the tests.
 */
package ru.drasavio.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilsTest {

    /**
     * Fixed offset with no daylight saving, so every hour difference below is exact.
     */
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+05:00");

    /**
     * The default zone seen before the test; the after-method puts it back, which also undoes the
     * test that switches the default to GMT.
     */
    private TimeZone saved;

    @Before
    public void setZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(ZONE);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /**
     * Builds a new SimpleDateFormat on each call because that class keeps mutable parsing state.
     */
    private static Date date(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(ZONE);
        return format.parse(text);
    }

    @Test
    public void shiftsBetweenMoscowAndRegion() throws ParseException {
        Date moscow = date("2026-03-10 15:00:00.000");
        // A region offset of 2 adds two hours (15:00 becomes 17:00), and getMoscowDate with 4
        // subtracts four hours (15:00 becomes 11:00).
        assertEquals(date("2026-03-10 17:00:00.000"), DateUtils.getRegionDate(moscow, 2));
        assertEquals(date("2026-03-10 11:00:00.000"), DateUtils.getMoscowDate(moscow, 4));
        // Changing the returned date leaves the argument unchanged, so getRegionDate returns a new
        // Date even for an offset of 0.
        Date copy = DateUtils.getRegionDate(moscow, 0);
        copy.setTime(0);
        assertEquals(date("2026-03-10 15:00:00.000"), moscow);
    }

    @Test(expected = IllegalArgumentException.class)
    public void regionDateOfNullFails() {
        DateUtils.getRegionDate(null, 1);
    }

    @Test
    public void differenceWithMoscowIsOffsetLessLocalOffset() {
        // At GMT+05:00 the result is 3 h − 5 h = −2 h, and at GMT it is 3 h − 0 = +3 h. The
        // difference is therefore a fixed three-hour Moscow offset less the default zone's offset.
        assertEquals(-2 * DateUtils.HOUR_IN_MILLISEC, DateUtils.getDifferenceWithMoscow().getTime());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        assertEquals(3 * DateUtils.HOUR_IN_MILLISEC, DateUtils.getDifferenceWithMoscow().getTime());
    }

    @Test
    public void truncates() throws ParseException {
        Date date = date("2026-03-10 14:35:07.250");
        // Setting the hour to 25 rolls over into 01:00 of the next day. A null minute argument
        // keeps the 35 minutes, seconds and millis, and a null date gives null.
        assertEquals(date("2026-03-11 01:35:07.250"), DateUtils.changeTime(date, 25, null));
        assertNull(DateUtils.changeTime(null, 1, 1));
        assertEquals(date("2026-03-10 00:00:00.000"), DateUtils.truncTime(date));
        assertEquals(date("2026-03-10 00:00:00.000"), DateUtils.getDateWithoutTime(date));
        assertNull(DateUtils.getDateWithoutTime(null));
        // truncDate keeps the time of day but moves it onto the epoch day in the default zone;
        // truncDateAndSeconds also zeroes the seconds and millis.
        assertEquals(date("1970-01-01 14:35:07.250"), DateUtils.truncDate(date));
        assertEquals(date("1970-01-01 14:35:00.000"), DateUtils.truncDateAndSeconds(date));
        // getStartOfDay and getEndOfDay work in the DateTime's own zone, UTC here. 14:35 at
        // GMT+05:00 is 09:35 UTC on the same day, so the bounds are 00:00:00.000 and 23:59:59.999
        // UTC.
        DateTime dateTime = new DateTime(date.getTime(), DateTimeZone.UTC);
        assertEquals(new DateTime(2026, 3, 10, 0, 0, DateTimeZone.UTC).toDate(), DateUtils.getStartOfDay(dateTime));
        assertEquals(new DateTime(2026, 3, 10, 23, 59, 59, 999, DateTimeZone.UTC).toDate(), DateUtils.getEndOfDay(dateTime));
    }

    @Test
    public void formatsAndParsesTime() throws ParseException {
        assertEquals("10.03.2026", DateUtils.format(date("2026-03-10 14:35:07.250"), "dd.MM.yyyy"));
        // Hours and minutes are zero-padded to two digits, and a null part gives an empty string.
        assertEquals("09:05", DateUtils.getShortTime(9, 5));
        assertEquals("", DateUtils.getShortTime(null, 5));
        // "09h30m" gives 9 and 30. Text without a separator, such as "930" or empty text, gives
        // two nulls rather than an error.
        assertArrayEquals(new Integer[]{9, 30}, DateUtils.parseShortTime("09h30m"));
        assertArrayEquals(new Integer[]{null, null}, DateUtils.parseShortTime("930"));
        assertArrayEquals(new Integer[]{null, null}, DateUtils.parseShortTime(""));
        Calendar calendar = Calendar.getInstance();
        // The parsed Date carries hour 9 and minute 30 in the default zone. A leading colon, a
        // missing separator or empty text gives null instead of throwing.
        calendar.setTime(DateUtils.parseTime("9:30"));
        assertEquals(9, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
        assertNull(DateUtils.parseTime(":9:30"));
        assertNull(DateUtils.parseTime("930"));
        assertNull(DateUtils.parseTime(""));
    }

    /**
     * Unlike parseTime, parseShortTime lets the number parse failure escape when a part before the
     * separator is empty.
     */
    @Test(expected = NumberFormatException.class)
    public void parseShortTimeWithEmptyPartFails() {
        DateUtils.parseShortTime(":30");
    }

    @Test
    public void countsWholeSpans() throws ParseException {
        Date start = date("2025-03-10 10:00:00.000");
        // Only whole units count: one day short of a year gives 0 years but 11 months, 23 hours
        // gives 0 days, and 90 minutes gives 1 hour.
        assertEquals(0, DateUtils.yearsBetween(start, date("2026-03-09 10:00:00.000")));
        assertEquals(11, DateUtils.monthsBetween(start, date("2026-03-09 10:00:00.000")));
        assertEquals(0, DateUtils.daysBetween(start, date("2025-03-11 09:00:00.000")));
        assertEquals(1, DateUtils.hoursBetween(start, date("2025-03-10 11:30:00.000")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void spanWithNullFails() {
        // A null end date is rejected with IllegalArgumentException.
        DateUtils.daysBetween(new Date(), null);
    }

    @Test
    public void readsFields() throws ParseException {
        // getMonth is 1-based, so December reads 12, not Calendar's 11.
        Date date = date("2026-12-31 23:30:00.000");
        assertEquals(2026, DateUtils.getYear(date));
        assertEquals(12, DateUtils.getMonth(date));
        assertEquals(31, DateUtils.getDayOfMonth(date));
    }
}

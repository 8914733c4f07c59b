package ru.drasavio.common.utils;

import com.google.common.base.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Months;
import org.joda.time.Years;

/**
 * Utility for operations with Dates
 */
public final class DateUtils {
    public static final int MINUTE_IN_SEC = 60;
    public static final int HOUR_IN_MINUTES = 60;
    public static final int SEC_IN_MILLISEC = 1000;
    public static final int MIN_IN_MILLISEC = MINUTE_IN_SEC * SEC_IN_MILLISEC;
    public static final int DAY_IN_HOURS = 24;
    public static final int HOUR_IN_SEC = HOUR_IN_MINUTES * MINUTE_IN_SEC;
    /**
     * 60 * 60,000 = 3,600,000 ms.
     */
    public static final int HOUR_IN_MILLISEC = HOUR_IN_MINUTES * MIN_IN_MILLISEC;
    public static final int DAY_IN_SEC = DAY_IN_HOURS * HOUR_IN_SEC;
    /**
     * 86,400,000 ms fits in int, but multiplying it by 25 or more days overflows int.
     */
    public static final int DAY_IN_MILLISEC = DAY_IN_HOURS * HOUR_IN_MILLISEC;
    public static final int YEAR_IN_MONTH = 12;

    private DateUtils() {
    }

    /**
     * Call getRegionDate() with a minus sign.
     * @param regionDate date in user's time zone
     * @param timeDiff time difference between user's and Moscow time
     * @return Moscow date
     * @throws IllegalArgumentException when regionDate is null
     */
    public static Date getMoscowDate(Date regionDate, int timeDiff) throws IllegalArgumentException {
        // Inverse shift: a region time of 15:00 with timeDiff 4 gives 11:00.
        return getRegionDate(regionDate, -timeDiff);
    }

    /**
     * Calculates user's local time using Moscow time and difference between user's local time and Moscow time.
     * @param moscowDate date on Moscow timezone
     * @param timeDiff time difference between Moscow and user's local times
     * @return user's date time
     * @throws IllegalArgumentException when moscowDate is null
     */
    public static Date getRegionDate(Date moscowDate, int timeDiff) throws IllegalArgumentException {
        if (moscowDate == null) {
            throw new IllegalArgumentException("date is null");
        }
        if (timeDiff == 0) {
            // Returns a copy even with no shift, so the caller can change the result without
            // touching the argument.
            return (Date) moscowDate.clone();
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow"));
        calendar.setTime(moscowDate);
        // Shifts epoch milliseconds, so the calendar's zone plays no part in the result; timeDiff
        // 2 adds 7,200,000 ms. The int product is exact only for |timeDiff| up to 596, since 596 *
        // 3,600,000 = 2,145,600,000.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + timeDiff * HOUR_IN_MILLISEC);
        return calendar.getTime();
    }

    /**
     * Change hours and minutes. If null value is passed as parameter, it remains unchanged.
     * 
     * @param date     "base" date
     * @param hour     hour/24 value
     * @param minute   minute/60 value
     * @return date with new time
     */
    public static Date changeTime(Date date, Integer hour, Integer minute){
        if (date==null) return null;
        // Uses the JVM default zone and lenient fields, so hour 25 rolls over to 01:00 of the next
        // day. Seconds and milliseconds are kept.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        if (hour!=null)
            calendar.set(Calendar.HOUR_OF_DAY, hour);
        if (minute!=null)
            calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    /**
     * Truncate time, leave only date
     *
     * @param date for truncate
     * @return date without time
     */
    public static Date truncTime(Date date){
        Preconditions.checkNotNull(date);
        // Midnight in the JVM default zone. A null date throws NullPointerException from
        // checkNotNull.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Truncate date, save time.
     *
     * @param date d
     * @return trunc time
     */
    public static Date truncDate(Date date) {
        Preconditions.checkNotNull(date);
        
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);

        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so only the time of day survives, placed on the calendar's
        // epoch day in the default zone: 14:35:07.250 on any date becomes 14:35:07.250 on that
        // day.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, tmp.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, tmp.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, tmp.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, tmp.get(Calendar.MILLISECOND));
        return calendar.getTime();
    }

    /**
     * Truncate date and seconds, save hours and minutes.
     *
     * @param date d
     * @return trunc time
     */
    public static Date truncDateAndSeconds(Date date) {
        Preconditions.checkNotNull(date);
        
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date);

        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds stay zero after clear(), so 14:35:07.250 becomes 14:35:00.000
        // on the epoch day.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, tmp.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, tmp.get(Calendar.MINUTE));

        return calendar.getTime();
    }

    public static String format(Date date, String format){
        // Builds a new formatter per call, because a shared SimpleDateFormat is not thread-safe. A
        // null date throws NullPointerException.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Get time in format 00:00
     *
     * @param hour   hour or null
     * @param minute minute or null
     * @return time format (00:00) or empty string
     */
    public static String getShortTime(Integer hour, Integer minute) {
        // 9 and 5 give "09:05". Values of 100 or more print at full width, and a null in either
        // argument gives an empty string.
        return (hour != null && minute != null)
                ? String.format("%02d:%02d", hour, minute)
                : "";
    }

    /**
     * Parse time from string in fromat 00:00
     * @param shortTime short time
     * @return Integer[] (hour, minute)
     */
    public static Integer[] parseShortTime(String shortTime) {
        if (StringUtils.isEmpty(shortTime))
            return new Integer[]{null, null};

        // Splits at the first run of non-digits into at most two parts, then strips non-digits
        // from each. "9:30" and "09h30m" give {9, 30}, and a string with no separator gives {null,
        // null}. An empty part, as in ":30" or "9:", makes parseInt throw NumberFormatException.
        String[] split = shortTime.split("[^0-9]+", 2);
        Integer hour = null;
        Integer minute = null;
        if (split.length == 2) {
            hour = Integer.parseInt(split[0].replaceAll("\\D", ""));
            minute = Integer.parseInt(split[1].replaceAll("\\D", ""));
        }
        return new Integer[]{hour, minute};
    }
    
    public static Date parseTime(String date){
        if(date==null || date.isEmpty()) return null;
        GregorianCalendar gc = new GregorianCalendar();
        // Keeps today's date in the default zone with the current seconds and milliseconds, so
        // "9:30" gives 09:30 today. Malformed input maps to null, for example a leading separator
        // or a single number such as "930".
        String[] split = date.split("\\D+");
        try{
            int hour = Integer.parseInt(split[0]);
            int minute = Integer.parseInt(split[1]);

            gc.set(Calendar.HOUR_OF_DAY, hour);
            gc.set(Calendar.MINUTE, minute);
            return gc.getTime();
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
            return null;
        }
    }

    /**
     * Returns difference between Moscow time and local time of server.
     * @return the date object set to the difference between Moscow and local times. Other fields will not move.
     */
    public static Date getDifferenceWithMoscow() {
        Calendar moscowCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+03:00"));
        Calendar localCalendar = new GregorianCalendar();
        Calendar result = new GregorianCalendar();
        moscowCalendar.setTime(new Date());
        localCalendar.setTime(new Date());
        result.setTimeInMillis(moscowCalendar.get(Calendar.ZONE_OFFSET) + moscowCalendar.get(Calendar.DST_OFFSET)
                - localCalendar.get(Calendar.ZONE_OFFSET) - localCalendar.get(Calendar.DST_OFFSET));
        return result.getTime();
    }

    /**
     * Compute years between two dates
     * @param startDate
     * @param endDate
     * @return difference between dates in years
     * @throws IllegalArgumentException when startDate or endDate is null
     */
    public static int yearsBetween(Date startDate, Date endDate) throws IllegalArgumentException {
        if (startDate==null) throw new IllegalArgumentException("startDate is null");
        if (endDate==null) throw new IllegalArgumentException("endDate is null");

        DateTime startDateTime = new DateTime(startDate.getTime());
        DateTime endDateTime = new DateTime(endDate.getTime());
        // Joda counts whole years in the JVM default zone, truncating toward zero. A span one day
        // short of a year gives 0, and an end before the start gives a negative result.
        Years d = Years.yearsBetween(startDateTime, endDateTime);
        return d.getYears();
    }

    /**
     * Compute months between two dates
     * @param startDate
     * @param endDate
     * @return difference between dates in months
     * @throws IllegalArgumentException when startDate or endDate is null
     */
    public static int monthsBetween(Date startDate, Date endDate) throws IllegalArgumentException {
        if (startDate==null) throw new IllegalArgumentException("startDate is null");
        if (endDate==null) throw new IllegalArgumentException("endDate is null");

        DateTime startDateTime = new DateTime(startDate.getTime());
        DateTime endDateTime = new DateTime(endDate.getTime());
        Months d = Months.monthsBetween(startDateTime, endDateTime);
        return d.getMonths();
    }

    /**
     * Compute days between two dates
     * @param startDate
     * @param endDate
     * @return difference between dates in days
     * @throws IllegalArgumentException when startDate or endDate is null
     */
    public static int daysBetween(Date startDate, Date endDate) throws IllegalArgumentException {
        if (startDate==null) throw new IllegalArgumentException("startDate is null");
        if (endDate==null) throw new IllegalArgumentException("endDate is null");

        DateTime startDateTime = new DateTime(startDate.getTime());
        DateTime endDateTime = new DateTime(endDate.getTime());
        // Counts whole days only, so 10:00 to 09:00 on the next day gives 0.
        Days d = Days.daysBetween(startDateTime, endDateTime);
        return d.getDays();
    }

    /**
     * Compute hours between two dates
     * @param startDate
     * @param endDate
     * @return difference between dates in hours
     * @throws IllegalArgumentException when startDate or endDate is null
     */
    public static int hoursBetween(Date startDate, Date endDate) throws IllegalArgumentException {
        if (startDate==null) throw new IllegalArgumentException("startDate is null");
        if (endDate==null) throw new IllegalArgumentException("endDate is null");

        DateTime startDateTime = new DateTime(startDate.getTime());
        DateTime endDateTime = new DateTime(endDate.getTime());
        // Counts whole hours, truncated, so 90 minutes gives 1.
        Hours d = Hours.hoursBetween(startDateTime, endDateTime);
        return d.getHours();
    }

    public static int getYear(Date date) {
        return getField(date, Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        // Calendar.MONTH is zero-based, and the +1 makes January 1 and December 12.
        return getField(date, Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Date date) {
        return getField(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * @param date date to trunc
     * @return date without time (time is set to 00:00:00)
     */
    public static Date getDateWithoutTime(Date date) {
        if (date != null) {
            Calendar cl = Calendar.getInstance();
            Calendar dc = Calendar.getInstance();
            cl.setTime(date);
            // set with year through second leaves the milliseconds from getInstance(), hence the
            // separate reset below. Unlike truncTime, a null date yields null.
            dc.set(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            dc.set(Calendar.MILLISECOND, 0);
            return dc.getTime();
        }
        return null;
    }

    /**
     * Reads the field in the JVM default zone. A null date throws NullPointerException from
     * setTime.
     */
    private static int getField(Date date, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }

    /**
     *
     * @param dateTime
     * @return начало того же дня в 00:00
     */
    public static Date getStartOfDay(DateTime dateTime) {
        // Uses the DateTime's own zone, not the JVM default.
        return dateTime.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0)
                .toDate();
    }

    /**
     *
     * @param dateTime
     * @return конец того же дня в 23:59:59:999
     */
    public static Date getEndOfDay(DateTime dateTime) {
        // Last millisecond of the day, so the value can close an inclusive range.
        return dateTime.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(999)
                .toDate();
    }

}

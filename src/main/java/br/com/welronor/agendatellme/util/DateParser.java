/*
 * Static helpers that format dates in fixed patterns, mostly in the default locale. Three
 * formatters add the default zone's raw offset to the instant before formatting and turn a null
 * date into an empty string; the others take the date as given.
 */
package br.com.welronor.agendatellme.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {
    private static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String toDateString(Date date)  {
        if(date == null) {
            return "";
        }

        // The raw offset ignores daylight saving: with an offset of minus three hours the date is
        // moved three hours earlier, and the formatter then applies the default zone as well.
        long rawOffset = TimeZone.getDefault().getRawOffset();
        date = new Date(date.getTime() + rawOffset);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", getLocale());
        return simpleDateFormat.format(date);
    }

    public static String toOnlyDateString(Date date)  {
        if(date == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", getLocale());
        return simpleDateFormat.format(date);
    }

    /**
     * Round-trips through dd/MM/yyyy to drop the time of day, giving midnight of that day in the
     * default zone; date must not be null.
     */
    public static Date toOnlyDateToDate(Date date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", getLocale());
        return sdf.parse(sdf.format(date));
    }

    public static String toIso8601(Date date)  {
        // Year-month-day and 24-hour time separated by a space, with no zone, in the US locale so
        // the digits do not follow the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String toWeekDayDateAndTimeString(Date date)  {
        if(date == null) {
            return "";
        }

        long rawOffset = TimeZone.getDefault().getRawOffset();
        date = new Date(date.getTime() + rawOffset);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, dd/MM/yyyy HH:mm", getLocale());
        return simpleDateFormat.format(date);
    }

    public static String toTime(Date date) {
        if(date == null) {
            return "";
        }

        long rawOffset = TimeZone.getDefault().getRawOffset();
        date = new Date(date.getTime() + rawOffset);

        // The US locale keeps the 24-hour output independent of the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return simpleDateFormat.format(date);
    }
}

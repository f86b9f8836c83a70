/*
 * Decides whether today falls in the winter period, and only when the seasons setting is on. The
 * period crosses New Year, so it is checked as two ranges within the current year, 10 Dec to 31
 * Dec and 1 Jan to 10 Feb. Either range matching makes it winter.
 */
package ru.cysator.GypsyDivination.helper;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimePerCheckHelper {

    public final static String DATE_FORMAT = "dd.MM";

    private final static String WINTER_START_1 = "10.12";
    private final static String WINTER_END_1 = "31.12";

    private final static String WINTER_START_2 = "01.01";
    private final static String WINTER_END_2 = "10.02";

    public static Boolean isWinter(Context context){

        Boolean check = SettingsHelper.getIsSeasonsOn(context);
        return (check && (compareDates(WINTER_START_1, WINTER_END_1) || (compareDates(WINTER_START_2, WINTER_END_2))));
    }

    private static Boolean compareDates(String startText, String endText){

        DateTime now = DateTime.now();

        DateTimeFormatter formatter = DateTimeFormat.forPattern(DATE_FORMAT);

        DateTime start = formatter.parseDateTime(startText).withYear(now.getYear()).withTimeAtStartOfDay();
        // The end moves to the next day's midnight so the whole last day counts, e.g. "10.02"
        // becomes 11 Feb 00:00.
        DateTime end = formatter.parseDateTime(endText).withYear(now.getYear()).plusDays(1).withTimeAtStartOfDay();

        return now.isAfter(start) && now.isBefore(end);

    }

}

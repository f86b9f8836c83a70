/*
 * Checks that TimePerCheckHelper.isWinter follows the fixed Joda date and the seasons setting.
 * Both ends are included: 10 December and 10 February count as winter, while 9 December and 11
 * February do not. With seasons switched off, even 1 January is not winter.
 */
package ru.cysator.GypsyDivination.helper;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimePerCheckHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void realTime() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private boolean isWinter(int month, int day) {
        // The year and the hour stay fixed, so only the month and day change between cases.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2027, month, day, 12, 0).getMillis());
        return TimePerCheckHelper.isWinter(context);
    }

    @Test
    public void winterRunsFromTheTenthOfDecemberToTheTenthOfFebruary() {
        assertEquals(false, isWinter(12, 9));
        assertEquals(true, isWinter(12, 10));
        assertEquals(true, isWinter(12, 31));
        assertEquals(true, isWinter(1, 1));
        assertEquals(true, isWinter(2, 10));
        assertEquals(false, isWinter(2, 11));
    }

    @Test
    public void noWinterWithSeasonsOff() {
        // Stores the setting that isWinter reads, so winter is off whatever the date.
        SettingsHelper.saveIsSeasonsOn(context, false);
        assertEquals(false, isWinter(1, 1));
    }
}

/*
 * Drives AppRate through MainActivity launches after presetting its counters in the shared
 * preferences file. The cases place the thresholds at 10 launches and 5 days. Each choice is read
 * back as the latest message logged under the tag "Answers". launch resets the dialog shadow, so a
 * null result means that this launch did not prompt.
 */
package ru.cysator.GypsyDivination;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import net.belrevex.apprate_grudle.PrefsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Opens the file with the same name and mode as AppRate, so values written here are what init
     * reads.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    private Activity menu;

    /** Launches the menu after the given launches, the first of them the given days ago. */
    private AlertDialog launch(long launchesBefore, long daysAgo) {
        // With 0 nothing is written and init starts from empty state. For example, launch(0, 0)
        // counts 1.
        if (launchesBefore > 0) {
            // launch(9, 5) stores 9 launches and a first launch 5 days back, so the menu's launch
            // makes 10 and prompts.
            prefs.edit().putLong(PrefsContract.PREF_LAUNCH_COUNT, launchesBefore)
                    .putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis() - daysAgo * DAY)
                    .commit();
        }
        ShadowAlertDialog.reset();
        menu = Robolectric.setupActivity(MainActivity.class);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String choose(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice's entry is the newest one under the tag, so the last item is taken.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Answers");
        return events.get(events.size() - 1).msg;
    }

    @Test
    public void tenthLaunchAfterFiveDaysPromptsAndLogsTheChoice() {
        AlertDialog dialog = launch(9, 5);
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        assertEquals("Rate ok", choose(dialog, AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.cysator.GypsyDivination", store.getDataString());

        // Clearing removes the flag that rating stored, which would otherwise block the next
        // prompt.
        prefs.edit().clear().commit();
        assertEquals("Rate later", choose(launch(9, 5), AlertDialog.BUTTON_NEUTRAL));
        prefs.edit().clear().commit();
        assertEquals("Rate cancel", choose(launch(9, 5), AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void noPromptBeforeTenLaunchesAndFiveDays() {
        assertNull(launch(0, 0));
        // 8 + 1 = 9 launches is too few even after 30 days. 31 launches after only 4 days is too
        // early. 31 launches after 5 days prompts.
        assertNull(launch(8, 30));
        assertNull(launch(30, 4));
        assertNotNull(launch(30, 5));
    }

    @Test
    public void rateAndDismissStopThePromptAndLaterStartsTheCountAfresh() {
        // Remind later stores count 0 and a new start time. The next launch(9, 5) overwrites both,
        // so it prompts again.
        choose(launch(9, 5), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, prefs.getLong(PrefsContract.PREF_LAUNCH_COUNT, -1));
        assertNotNull(launch(9, 5));
        choose(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // After dismiss, even 31 launches over 30 days stay silent.
        assertNull(launch(30, 30));
        prefs.edit().clear().commit();
        choose(launch(9, 5), AlertDialog.BUTTON_POSITIVE);
        assertNull(launch(30, 30));
    }
}

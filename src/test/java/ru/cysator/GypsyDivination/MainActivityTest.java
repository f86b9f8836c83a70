/*
 * Checks that the launcher intent resolves to MainActivity, and that the menu built from that
 * intent opens ShuffleActivity from the divination button, AboutActivity from the about button and
 * SettingsActivity from the settings button.
 */
package ru.cysator.GypsyDivination;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheMenuWhoseButtonsOpenTheirScreens() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves this from the manifest's launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.buttonDivination).performClick();
        // The divination button goes to the shuffle screen first, not to the divination screen.
        // Each getNextStartedActivity call takes the intent queued by the click just before it.
        assertEquals(ShuffleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.buttonAbout).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.buttonSettings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

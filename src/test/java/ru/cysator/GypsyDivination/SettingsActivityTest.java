/*
 * Robolectric tests of the settings screen. The seasons box is checked by default and its click is
 * stored through SettingsHelper, so a new activity reads it back. Choosing a language saves it,
 * finishes the settings screen and starts a new one in that language. A menu that was stopped
 * meanwhile finishes on resume and starts a rebuilt menu. A saved language is also applied when
 * App.onCreate runs again.
 */
package ru.cysator.GypsyDivination;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ru.cysator.GypsyDivination.helper.SettingsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void seasonsBoxIsSavedAndReadBack() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        CheckBox seasons = (CheckBox) settings.findViewById(R.id.seasonCheckBox);
        assertTrue(seasons.isChecked());
        seasons.performClick();
        assertFalse(SettingsHelper.getIsSeasonsOn(settings));
        // A new activity shows the saved value, not the default.
        settings = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(((CheckBox) settings.findViewById(R.id.seasonCheckBox)).isChecked());

        settings.findViewById(R.id.privacyPolicyTV).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(settings.getString(R.string.privacyPolicyUrl), page.getDataString());
    }

    @Test
    public void languageChoiceRestartsSettingsAndRebuildsTheMenu() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping the menu puts it in the state it has under the settings screen, so
        // restart().resume() runs its return path.
        main.pause().stop();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.russianRadioButton).performClick();
        assertEquals(SettingsHelper.LANGUAGE_RUS, (int) SettingsHelper.getLanguage(settings));
        assertTrue(settings.isFinishing());
        // The intent for the replacement settings screen. Building from it shows the Russian
        // texts.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        SettingsActivity russian = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("Политика конфиденциальности",
                ((TextView) russian.findViewById(R.id.privacyPolicyTV)).getText().toString());

        main.restart().resume();
        assertTrue(main.get().isFinishing());
        Intent rebuilt = shadowOf(main.get()).getNextStartedActivity();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, rebuilt).setup().get();
        assertEquals("Гадание", ((Button) menu.findViewById(R.id.buttonDivination)).getText().toString());
        // Symbol texts follow the language: with tags and "SOS" removed, the result must be
        // non-empty and contain no Latin letter.
        assertTrue(DivinationActivityTest.dealAndStart(Duration.ofSeconds(5)).cards.getResultString()
                .replaceAll("<[^>]*>|SOS", "").matches("[^A-Za-z]+"));

        // The Russian instance handles the switch back. The next activity it starts is the English
        // one.
        russian.findViewById(R.id.englishRadioButton).performClick();
        assertEquals(SettingsHelper.LANGUAGE_ENG, (int) SettingsHelper.getLanguage(russian));
        SettingsActivity english = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(russian).getNextStartedActivity()).setup().get();
        assertEquals("Privacy policy",
                ((TextView) english.findViewById(R.id.privacyPolicyTV)).getText().toString());
    }

    @Test
    public void savedLanguageHoldsAtTheNextStart() {
        App app = (App) RuntimeEnvironment.getApplication();
        SettingsHelper.saveLanguage(app, SettingsHelper.LANGUAGE_RUS);
        // Calling onCreate again stands in for the next process start. It applies the saved
        // language before any activity opens.
        app.onCreate();
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Гадание", ((Button) menu.findViewById(R.id.buttonDivination)).getText().toString());
    }
}

/*
 * Robolectric test of the About screen. The action bar title must be a Spanned whose first colour
 * span uses textColorSuffle. Tapping the privacy text must start a view intent for the policy URL.
 * Selecting home must finish the activity.
 */
package ru.cysator.GypsyDivination;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void colouredTitlePrivacyLinkAndUpArrow() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        Spanned title = (Spanned) about.getSupportActionBar().getTitle();
        assertEquals("About", title.toString());
        // Index 0 takes the first span; with no colour span at all the test fails here.
        ForegroundColorSpan colour = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(about.getResources().getColor(R.color.textColorSuffle), colour.getForegroundColor());

        about.findViewById(R.id.privacyPolicyTV).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(about.getString(R.string.privacyPolicyUrl), page.getDataString());

        // android.R.id.home is the id the up arrow reports, so this stands in for tapping it.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }
}

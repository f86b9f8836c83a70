/*
 * Robolectric tests of the shuffle screen. Touches go to touchLayout and time passes through the
 * main looper. Holding the screen animates the cards, releasing it shows a cut hint, and a long
 * enough vertical move starts the divination screen and finishes this one. Snowflakes appear as
 * children of background_hook only when the fixed Joda date is in winter. Pausing stops them, and
 * pause and resume cycles must not add extra emitters. The @After method restores the real clock.
 */
package ru.cysator.GypsyDivination;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShuffleActivityTest {

    /**
     * Undoes the fixed dates set by the snow tests.
     */
    @After
    public void realTime() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100, so only y varies and every move is vertical.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void holdingShufflesAndASwipeCutsTheDeck() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.buttonDivination).performClick();
        ShuffleActivity shuffle = Robolectric.buildActivity(ShuffleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View touchLayout = shuffle.findViewById(R.id.touchLayout);
        TextView hint = (TextView) shuffle.findViewById(R.id.hintText);

        touch(touchLayout, MotionEvent.ACTION_DOWN, 100);
        // While the finger is down the cards keep moving, and frames keep coming: no idling here.
        assertNotNull(shuffle.findViewById(R.id.imageView0).getAnimation());
        assertTrue(shuffle.isShuffle());
        touch(touchLayout, MotionEvent.ACTION_UP, 100);
        // Within 2.1 s of the release, the hint asking for a cut becomes visible.
        idle(2100);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Swipe up or down to cut the deck", hint.getText().toString());

        touch(touchLayout, MotionEvent.ACTION_DOWN, 100);
        touch(touchLayout, MotionEvent.ACTION_MOVE, 140);
        // Reaching y 140 from a down event at 100 starts nothing, even after 3 s.
        idle(3000);
        assertNull(shadowOf(shuffle).getNextStartedActivity());
        // Going on to 160 does start the divination screen.
        touch(touchLayout, MotionEvent.ACTION_MOVE, 160);
        idle(3000);
        assertEquals(DivinationActivity.class.getName(),
                shadowOf(shuffle).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shuffle.isFinishing());
    }

    private static int flakes(DateTime now) {
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        ShuffleActivity shuffle = Robolectric.setupActivity(ShuffleActivity.class);
        // No flake exists after 400 ms. The count after a further 700 ms is the result.
        idle(400);
        assertEquals(0, ((ViewGroup) shuffle.findViewById(R.id.background_hook)).getChildCount());
        idle(700);
        return ((ViewGroup) shuffle.findViewById(R.id.background_hook)).getChildCount();
    }

    @Test
    public void snowFallsInWinterOnly() {
        assertTrue(flakes(new DateTime(2026, 12, 20, 12, 0)) > 0);
        // In July no flake appears at all.
        assertEquals(0, flakes(new DateTime(2026, 7, 1, 12, 0)));
    }

    @Test
    public void pausingAndResumingKeepsOneSnowfall() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 20, 12, 0).getMillis());
        ActivityController<ShuffleActivity> controller =
                Robolectric.buildActivity(ShuffleActivity.class).setup();
        ViewGroup hook = (ViewGroup) controller.get().findViewById(R.id.background_hook);
        // Three pause and resume cycles. If each resume added emitters, the rate measured below
        // would exceed one set's rate.
        for (int i = 0; i < 3; i++) {
            idle(600);
            controller.pause().resume();
        }
        idle(600);
        int flakes = hook.getChildCount();
        // Two seconds at 1 + 1 + 2 = 4 flakes a second give 8 new children.
        idle(2000);
        // One set of emitters gives 1 + 1 + 2 flakes a second.
        assertEquals(8, hook.getChildCount() - flakes);
        // Once paused, no new flake is added over 2 s.
        controller.pause();
        flakes = hook.getChildCount();
        idle(2000);
        assertEquals(flakes, hook.getChildCount());
    }
}

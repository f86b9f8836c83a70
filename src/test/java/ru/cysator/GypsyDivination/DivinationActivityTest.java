/*
 * Robolectric tests of the divination screen, which deals a grid of 5 rows by 4 cards.
 * dealAndStart presses the start button and then advances the main looper's clock so the card
 * animation runs. The helpers then reach each card's lighting overlay through tableLayoutPole and
 * touch its sides, which checks the lit edges against getResultString, the result dialog and the
 * symbol toasts. The season test fixes the Joda clock to choose a deck. The @After method puts the
 * clock back to real time for the other tests.
 */
package ru.cysator.GypsyDivination;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DivinationActivityTest {

    /**
     * Resets the clock fixed by the season test so later tests see real time again.
     */
    @After
    public void realTime() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Deals and starts until an edge has matched after the given time: a deal may match none. */
    static DivinationActivity dealAndStart(Duration time) {
        DivinationActivity activity;
        // Each pass builds a new activity and so a new deal, repeating until the result string is
        // non-null.
        do {
            activity = Robolectric.setupActivity(DivinationActivity.class);
            activity.findViewById(R.id.buttonStartAnim).performClick();
            // Advancing the looper clock runs the posted animation steps. 5 s lets every card
            // finish, while 1 s leaves the animation running, as the result-dialog test checks.
            shadowOf(Looper.getMainLooper()).idleFor(time);
        } while (activity.cards.getResultString() == null);
        return activity;
    }

    private static View lighting(DivinationActivity activity, int row, int column) {
        // The grid's children are the rows, and each row's children are the card views, each
        // holding its own lighting image.
        ViewGroup tableRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tableLayoutPole)).getChildAt(row);
        return tableRow.getChildAt(column).findViewById(R.id.imagelightingMainCard);
    }

    /** Touches a side (0 top, 1 right, 2 bottom, 3 left) of a card; true where the side is lit. */
    private static boolean touch(View view, int side, int action) {
        // Each point lies 15% in from one edge at that edge's middle. On a 100 × 100 view the
        // right side is touched at (85, 50).
        float[][] points = {{0.5f, 0.15f}, {0.85f, 0.5f}, {0.5f, 0.85f}, {0.15f, 0.5f}};
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                points[side][0] * view.getWidth(), points[side][1] * view.getHeight(), 0));
    }

    @Test
    public void startLightsMatchedEdgesCardAfterCard() {
        DivinationActivity activity = dealAndStart(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonStartAnim).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonShowResult).getVisibility());
        assertFalse(activity.cards.isAnimInProgress());
        // Only the right and bottom edges are counted, so each shared edge between two cards is
        // counted once.
        int litPairs = 0;
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 4; column++) {
                View card = lighting(activity, row, column);
                boolean right = touch(card, 1, MotionEvent.ACTION_DOWN);
                boolean bottom = touch(card, 2, MotionEvent.ACTION_DOWN);
                // A right edge is lit exactly when the neighbour's left edge is. In column 3,
                // where there is no neighbour, the right edge must be unlit, and && stops the call
                // before an out-of-range child is fetched.
                assertEquals(right, column < 3 && touch(lighting(activity, row, column + 1), 3, MotionEvent.ACTION_DOWN));
                assertEquals(bottom, row < 4 && touch(lighting(activity, row + 1, column), 0, MotionEvent.ACTION_DOWN));
                if (right || bottom) {
                    assertNotNull(((ImageView) card).getDrawable());
                }
                litPairs += (right ? 1 : 0) + (bottom ? 1 : 0);
            }
        }
        // The result holds one <br>-separated entry per lit pair. split drops trailing empty
        // strings, so a closing <br> does not add to the count.
        assertEquals(litPairs, activity.cards.getResultString().split("<br>").length);
    }

    @Test
    public void resultDialogListsTheMatchedSymbols() {
        // Before the start button is pressed, show-result opens no dialog at all.
        DivinationActivity activity = Robolectric.setupActivity(DivinationActivity.class);
        activity.findViewById(R.id.buttonShowResult).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One second is short enough for the animation to still be running.
        activity = dealAndStart(Duration.ofMillis(1000));
        assertTrue(activity.cards.isAnimInProgress());
        activity.findViewById(R.id.buttonShowResult).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wait until the cards have been laid out",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal posted by the button click run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.buttonShowResult).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the result with its bold tags removed and each <br> turned into a line
        // break. trim evens out a trailing break.
        String result = activity.cards.getResultString().replace("<b>", "").replace("</b>", "");
        assertEquals(result.replace("<br>", "\n").trim(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());
        // alertTitle is the title view of QustomDialogBuilder's layout.
        assertEquals("Result", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        activity.findViewById(R.id.buttonMenu).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchingALitEdgeToastsItsSymbol() {
        DivinationActivity activity = dealAndStart(Duration.ofSeconds(5));
        String result = activity.cards.getResultString();
        int toasts = 0;
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 4; column++) {
                // Only sides 1 and 2 are checked, so each pair is visited once from its upper or
                // left card.
                for (int side = 1; side <= 2; side++) {
                    View card = lighting(activity, row, column);
                    if (touch(card, side, MotionEvent.ACTION_DOWN)) {
                        // The toast comes on the up event after a handled down event.
                        touch(card, side, MotionEvent.ACTION_UP);
                        String symbol = ShadowToast.getTextOfLatestToast();
                        // The toast joins name and text at its first hyphen. The result must
                        // contain the same pair written as a bold name followed by " - ".
                        assertTrue(symbol, result.contains("<b>" + symbol.replaceFirst("-", "</b> - ")));
                        // Side 1 gives the card at (row, column + 1) and side 2 the card at (row +
                        // 1, column). (side + 2) % 4 turns 1 into 3 (left) and 2 into 0 (top), the
                        // edge facing back.
                        View neighbour = lighting(activity, row + side - 1, column + 2 - side);
                        touch(neighbour, (side + 2) % 4, MotionEvent.ACTION_UP);
                        assertEquals(symbol, ShadowToast.getTextOfLatestToast());
                        toasts++;
                    }
                }
            }
        }
        // dealAndStart guarantees at least one match, so at least one toast must have been seen.
        assertTrue(toasts > 0);
    }

    private static Set<Integer> dealt(DivinationActivity activity) {
        Set<Integer> cards = new HashSet<>();
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 4; column++) {
                ImageView card = (ImageView) ((View) lighting(activity, row, column).getParent())
                        .findViewById(R.id.imageViewMainCard);
                // The resource id each card image was created from. A set makes the order of the
                // deal irrelevant.
                cards.add(shadowOf(card.getDrawable()).getCreatedFromResId());
            }
        }
        return cards;
    }

    private static Set<Integer> deck(DivinationActivity activity, String prefix) {
        Set<Integer> cards = new HashSet<>();
        for (int i = 1; i <= 20; i++) {
            // Builds the names prefix01 to prefix20, for example "cigan1_07".
            cards.add(activity.getResources().getIdentifier(String.format("%s%02d", prefix, i),
                    "drawable", activity.getPackageName()));
        }
        return cards;
    }

    @Test
    public void dealsTheChristmasDeckInWinterAndThePlainOneElse() {
        // 20 December is inside the winter range and 1 July is outside it. Sets being equal means
        // that 20 grid positions hold all 20 cards of one deck, each exactly once.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 20, 12, 0).getMillis());
        DivinationActivity activity = Robolectric.setupActivity(DivinationActivity.class);
        assertEquals(deck(activity, "cigan1_xmas_"), dealt(activity));
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 7, 1, 12, 0).getMillis());
        activity = Robolectric.setupActivity(DivinationActivity.class);
        assertEquals(deck(activity, "cigan1_"), dealt(activity));
    }
}

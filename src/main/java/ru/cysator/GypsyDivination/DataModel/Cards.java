/*
 * Builds a 5-by-4 grid of randomly placed card controllers from a seasonal set of drawable
 * resources and binds them to the cells of a TableLayout. startProcessing walks the grid row by
 * row. Where a card shares an entity point id with the card above or to its left, it freezes the
 * cards and rotates them so those ids face each other. startAnimation then starts each card's
 * animation every 200 ms through the cell's view, and each card's callback lights sides that match
 * its upper and left neighbours and records the shared ids. getResultString turns the recorded ids
 * into HTML-style text, and initCellHolders must run before startAnimation because each step posts
 * to a cell's frame.
 */
package ru.cysator.GypsyDivination.DataModel;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Random;

import ru.cysator.GypsyDivination.R;
import ru.cysator.GypsyDivination.helper.TimePerCheckHelper;

public class Cards {

    /**
     * Side ids found matching during the current animation, in discovery order and with repeats.
     * It stays null until startAnimation or the first match check, and getResultString treats null
     * as no result.
     */
    private LinkedList<Integer> matchedIds = null;

    /**
     * Any value other than XMAS_DECK selects the default prefix in the constructor, and -1 is one
     * such value.
     */
    public static final int DEF_DECK = -1;
    public static final int XMAS_DECK = 1;

    /**
     * Cursor of the cell being animated: row curAnimY, column curAnimX, advanced row-major by
     * increaseCounter.
     */
    int curAnimY = 0;
    int curAnimX = 0;
    /**
     * True from startAnimation until increaseCounter passes the last cell; nextAnimationStep does
     * nothing while it is false.
     */
    boolean animInProgress = false;

    private LinkedList<CardController> cardControllers;
    /**
     * Grid indexed [row][column] with 5 rows and 4 columns; every cell holds a distinct controller
     * taken from cardControllers.
     */
    private CardController[][] pole;

    public Cards(int deckId) {
        String deckIdNamePrefix;
        switch (deckId) {
            case XMAS_DECK:
                deckIdNamePrefix = "cigan1_xmas_";
                break;
            default:
                deckIdNamePrefix = "cigan1_";
                break;
        }
        cardControllers = new LinkedList<CardController>();
        // Looks up resources prefix01 through prefix20, zero-padding single digits, so i = 7 gives
        // prefix + "07" and i = 12 gives prefix + "12". A name that is not found yields -1 and is
        // skipped, while each controller keeps i-1 as its index, 0 to 19.
        for (int i = 1; i < 21; i++) {
            int id;
            if (i<10) {
                id = Cards.getResId(deckIdNamePrefix + "0" + i, R.drawable.class);
            } else {
                id = Cards.getResId(deckIdNamePrefix + i, R.drawable.class);
            }
            if (id != -1) {
                cardControllers.add(new CardController(id, i-1));
            }
        }
        // initPole empties cardControllers by random removal, so it must run after the list is
        // filled.
        pole = new CardController[5][4];
        initPole();
    }

    /**
     * Picks the Christmas deck when the helper reports winter for this context, otherwise the
     * default deck.
     */
    public static Cards getCardsForTimePer(Context context) {
        Cards cards;
        if (TimePerCheckHelper.isWinter(context)) {
            cards = new Cards(XMAS_DECK);
        } else {
            cards = new Cards(DEF_DECK);
        }
        return cards;
    }

    /**
     * The no-argument form always builds the Christmas deck, whatever the season.
     */
    public Cards() {
        this(XMAS_DECK);
    }

    private void initPole() {
        Random r = new Random();
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 4; j++) {
                // Removing at a random index both shuffles the cards and keeps any controller from
                // landing in two cells; each draw uses what is left, so 20 draws consume 20
                // controllers.
                pole[i][j] = cardControllers.remove(r.nextInt(cardControllers.size()));
            }
        }
    }

    /**
     * Row i of the table must have a child j that is a FrameLayout, matching the 5x4 grid, or the
     * casts and lookups fail.
     */
    public void initCellHolders(TableLayout tl) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 4; j++) {
                pole[i][j].initCellHolder(
                        (FrameLayout)((TableRow)tl.getChildAt(i)).getChildAt(j)
                );
            }
        }
    }

    public void paint() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 4; j++) {
                pole[i][j].paint();
            }
        }
    }

    /**
     * Reads a static int field by name through reflection, such as a field of R.drawable; because
     * the field is static, the object passed to getInt is ignored. Any failure, including a
     * missing name, is printed and returned as -1, which the constructor treats as absent.
     */
    public static int getResId(String variableName, Class<?> c) {
        int i = -1;
        try {
            Field idField = c.getDeclaredField(variableName);
            i = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * For each cell, tries the pair with the cell above before the pair with the cell to the left.
     * A cell frozen by its top match therefore reaches the left test already frozen, so only its
     * left neighbour can still turn. Row 0 has no upper pair and column 0 has no left pair, and
     * the boolean results are ignored here.
     */
    public void startProcessing() {
        for (int y = 0; y < pole.length; y++) {
            for (int x = 0; x < pole[y].length; x++) {
                if (y != 0) {
                    testCardControllersTop(pole[y][x], pole[y-1][x]);
                    if (x != 0) {
                        testCardControllersLeft(pole[y][x], pole[y][x-1]);
                    }
                } else {    //Если y == 0
                    if (x != 0) {
                        testCardControllersLeft(pole[y][x], pole[y][x-1]);
                    }
                }
            }
        }
    }

    /**
     * Dispatches on which of the two cards is already frozen; when both are frozen nothing changes
     * and false is returned.
     */
    private boolean testCardControllersLeft(CardController current, CardController testing) {
        boolean flag = false;
        if (!current.isFreeze() && !testing.isFreeze()) {
            flag = testCardControllersLeftIfBothFree(current, testing);
        } else if (!current.isFreeze() && testing.isFreeze()) {
            flag = testCardControllersLeftIfTestFreeze(current, testing);
        } else if (current.isFreeze() && !testing.isFreeze()) {
            flag = testCardControllersLeftIfCurFreeze(current, testing);
        }
        return flag;
    }

    /**
     * Takes the first equal pair of ids, lowest cur_i first and then lowest test_i. For example,
     * current ids {4, 8, 2, 6} and left-card ids {9, 2, 5, 1} first match at cur_i 2 and test_i 1,
     * which gives ANGLE90 for current and ANGLE0 for the left card.
     */
    private boolean testCardControllersLeftIfBothFree(CardController current, CardController testing) {
        boolean flag = false;
        FIRST_FOR:
        for (int cur_i = 0; cur_i < 4; cur_i++) {
            for (int test_i = 0; test_i < 4; test_i++) {
                if (current.getCard().getEntityPointId()[cur_i] == testing.getCard().getEntityPointId()[test_i]) {
                    flag = true;
                    setCardControllersLeftAngle(current, testing, cur_i, test_i);
                    break FIRST_FOR;
                }
            }
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * The left card is fixed, so only its right-side id after rotation can match, and the first
     * index of current holding that id decides current's rotation.
     */
    private boolean testCardControllersLeftIfTestFreeze(CardController current, CardController testing) {
        boolean flag = false;
        int test_id = testing.getRightIdWithAngle();
        FIRST_FOR:
        for (int cur_i = 0; cur_i < 4; cur_i++) {
            if (current.getCard().getEntityPointId()[cur_i] == test_id) {
                flag = true;
                setCardControllersLeftAngleCur(current, cur_i);
                break FIRST_FOR;
            }
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Mirror case: current is fixed, so the left card turns until its matching index faces
     * current's rotated left side.
     */
    private boolean testCardControllersLeftIfCurFreeze(CardController current, CardController testing) {
        boolean flag = false;
        int cur_id = current.getLeftIdWithAngle();
        FIRST_FOR:
        for (int test_i = 0; test_i < 4; test_i++) {
            if (testing.getCard().getEntityPointId()[test_i] == cur_id) {
                flag = true;
                setCardControllersLeftAngleTest(testing, test_i);
                break FIRST_FOR;
            }
            if (flag) {
                break;
            }
        }
        return flag;
    }

    private void setCardControllersLeftAngle(CardController current, CardController testing, int cur_i, int test_i) {
        setCardControllersLeftAngleCur(current, cur_i);
        setCardControllersLeftAngleTest(testing, test_i);
    }

    /**
     * Each angle here is 180 degrees from the one setCardControllersLeftAngleCur gives for the
     * same index, so index 0 gives ANGLE90 here and ANGLE270 there.
     */
    private void setCardControllersLeftAngleTest(CardController testing, int test_i) {
        testing.freeze();
        switch (test_i) {
            case 0:
                testing.setRotate(CardController.Rotate.ANGLE90);
                break;
            case 1:
                testing.setRotate(CardController.Rotate.ANGLE0);
                break;
            case 2:
                testing.setRotate(CardController.Rotate.ANGLE270);
                break;
            case 3:
                testing.setRotate(CardController.Rotate.ANGLE180);
                break;
        }
    }

    /**
     * Index 0 gives ANGLE270 and each later index steps back 90 degrees, one quarter turn off the
     * top-pair mapping in setCardControllersTopAngleCur.
     */
    private void setCardControllersLeftAngleCur(CardController current, int cur_i) {
        current.freeze();
        switch (cur_i) {
            case 0:
                current.setRotate(CardController.Rotate.ANGLE270);
                break;
            case 1:
                current.setRotate(CardController.Rotate.ANGLE180);
                break;
            case 2:
                current.setRotate(CardController.Rotate.ANGLE90);
                break;
            case 3:
                current.setRotate(CardController.Rotate.ANGLE0);
                break;
        }
    }

    /**
     * Unlike the left test, this has no branch for a frozen current card, so a frozen lower card
     * never turns the card above it; a pair where both are frozen also returns false.
     */
    private boolean testCardControllersTop(CardController current, CardController testing) {
        boolean flag = false;
        if (!current.isFreeze() && !testing.isFreeze()) {
            flag = testCardControllersTopIfBothFree(current, testing);
        } else if (!current.isFreeze() && testing.isFreeze()) {
            flag = testCardControllersTopIfTestFreeze(current, testing);
        }
        return flag;
    }

    private boolean testCardControllersTopIfBothFree(CardController current, CardController testing) {
        boolean flag = false;
        FIRST_FOR:
        for (int cur_i = 0; cur_i < 4; cur_i++) {
            for (int test_i = 0; test_i < 4; test_i++) {
                if (current.getCard().getEntityPointId()[cur_i] == testing.getCard().getEntityPointId()[test_i]) {
                    flag = true;
                    setCardControllersTopAngle(current, testing, cur_i, test_i);
                    break FIRST_FOR;
                }
            }
            if (flag) {
                break;
            }
        }
        return flag;
    }

    private boolean testCardControllersTopIfTestFreeze(CardController current, CardController testing) {
        boolean flag = false;
        int test_id = testing.getBottomIdWithAngle();
        FIRST_FOR:
        for (int cur_i = 0; cur_i < 4; cur_i++) {
            if (current.getCard().getEntityPointId()[cur_i] == test_id) {
                flag = true;
                setCardControllersTopAngleCur(current, cur_i);
                break FIRST_FOR;
            }
            if (flag) {
                break;
            }
        }
        return flag;
    }

    private void setCardControllersTopAngle(CardController current, CardController testing, int cur_i, int test_i) {
        setCardControllersTopAngleCur(current, cur_i);
        setCardControllersTopAngleTest(testing, test_i);
    }

    /**
     * The upper card's angle is 180 degrees from the lower card's for the same index: 0 gives
     * ANGLE180 here and ANGLE0 for the lower card.
     */
    private void setCardControllersTopAngleTest(CardController testing, int test_i) {
        testing.freeze();
        switch (test_i) {
            case 0:
                testing.setRotate(CardController.Rotate.ANGLE180);
                break;
            case 1:
                testing.setRotate(CardController.Rotate.ANGLE90);
                break;
            case 2:
                testing.setRotate(CardController.Rotate.ANGLE0);
                break;
            case 3:
                testing.setRotate(CardController.Rotate.ANGLE270);
                break;
        }
    }

    /**
     * Index 0 gives ANGLE0, then ANGLE270, ANGLE180 and ANGLE90 for indices 1 to 3.
     */
    private void setCardControllersTopAngleCur(CardController current, int cur_i) {
        current.freeze();
        switch (cur_i) {
            case 0:
                current.setRotate(CardController.Rotate.ANGLE0);
                break;
            case 1:
                current.setRotate(CardController.Rotate.ANGLE270);
                break;
            case 2:
                current.setRotate(CardController.Rotate.ANGLE180);
                break;
            case 3:
                current.setRotate(CardController.Rotate.ANGLE90);
                break;
        }
    }

    /**
     * Resets the cursor to the top-left cell and replaces matchedIds, so results from an earlier
     * run are dropped.
     */
    public void startAnimation() {
        curAnimX = 0;
        curAnimY = 0;
        animInProgress = true;
        matchedIds = new LinkedList<Integer>();
        nextAnimationStep();
    }

    /**
     * Starts one card, then schedules the next step 200 ms later on that cell's frame. The chain
     * stops once increaseCounter clears animInProgress after the last cell.
     */
    private void nextAnimationStep() {
        if (animInProgress) {
            // Coordinates are passed by value, so the callback reports this cell even after the
            // cursor has moved on.
            pole[curAnimY][curAnimX].startAnimation(
                    curAnimX, curAnimY,
                    getNextCardAnimationCallback()
            );
            // With 20 cells, the steps start at 0, 200, and so on up to 3800 ms. The run posted at
            // 4000 ms wraps the cursor, clears the flag and ends the chain.
            pole[curAnimY][curAnimX].getCellHolder().getMainFrame().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Cards.this.increaseCounter();
                            Cards.this.nextAnimationStep();
                        }
                    },
                    200
            );
        }
    }

    /**
     * Each callback forwards the cell it was created for to checkMatches; CardController decides
     * when to call it.
     */
    private NextCardAnimationCallback getNextCardAnimationCallback() {
        return new NextCardAnimationCallback() {

            @Override
            public void nextCardAnim(int x, int y) {
                checkMatches(x, y);
            }

        };
    }

    /**
     * Compares this cell only with its upper and left neighbours, using side ids after rotation.
     * Those neighbours started earlier in row-major order, so each adjacent pair is checked once,
     * when its later card reports. A match lights both touching sides and appends the shared id,
     * so a card matching on two sides adds two entries.
     */
    private void checkMatches(int x, int y) {
        boolean flagTop = false, flagLeft = false;
        // Covers a callback arriving before startAnimation has created the list.
        if (matchedIds == null) {
            matchedIds = new LinkedList<Integer>();
        }
        if (y > 0 && (
                pole[y][x].getTopIdWithAngle() ==
                        pole[y-1][x].getBottomIdWithAngle()
        )) {
            flagTop = true;
            pole[y][x].setTopLighting(true);
            pole[y-1][x].setBottomLighting(true);
            matchedIds.add(pole[y][x].getTopIdWithAngle());
        }
        if (x > 0 && (
                pole[y][x].getLeftIdWithAngle() ==
                        pole[y][x-1].getRightIdWithAngle()
        )) {
            flagLeft = true;
            pole[y][x].setLeftLighting(true);
            pole[y][x-1].setRightLighting(true);
            matchedIds.add(pole[y][x].getLeftIdWithAngle());
        }
        // The current cell is repainted once even when both sides matched, and each matching
        // neighbour is repainted for its newly lit side.
        if (flagLeft || flagTop) {
            pole[y][x].paintLighting();
        }
        if (flagTop) {
            pole[y-1][x].paintLighting();
        }
        if (flagLeft) {
            pole[y][x-1].paintLighting();
        }
    }

    /**
     * Advances row-major, so (x 3, y 1) moves to (x 0, y 2). Past the last cell (x 3, y 4) the
     * cursor returns to (0, 0) and animInProgress becomes false.
     */
    private void increaseCounter() {
        if (curAnimX < pole[curAnimY].length-1) {
            curAnimX++;
        } else if ( curAnimY < pole.length-1) {
            curAnimY++;
            curAnimX = 0;
        } else {
            curAnimY = 0;
            curAnimX = 0;
            animInProgress = false;
        }
    }

    /**
     * Returns null when no animation ran or nothing matched. Otherwise each recorded id indexes
     * CardsHelper.entityPoints and adds a bold name, a dash, the description and a line break, in
     * match order and with repeats.
     */
    public String getResultString() {
        String result = null;
        if (matchedIds != null
                && !matchedIds.isEmpty()) {
            result = "";
            for (Integer id: matchedIds) {
                result += "<b>"
                        + CardsHelper.entityPoints[id].getName()
                        + "</b> - "
                        + CardsHelper.entityPoints[id].getDescription()
                        + "<br>";
            }
        }
        return result;
    }

    /**
     * Reflects the flag that increaseCounter clears after the last cell.
     */
    public boolean isAnimInProgress() {
        return animInProgress;
    }

    /**
     * Implemented by getNextCardAnimationCallback to pass a cell's coordinates back to
     * checkMatches.
     */
    interface NextCardAnimationCallback {

        void nextCardAnim(int x, int y);

    }

    public interface AnimFinished {
        void animIsFinished();
    }

}

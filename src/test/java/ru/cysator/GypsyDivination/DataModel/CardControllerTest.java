/*
 * Checks that a 90-degree rotation moves each edge symbol one side clockwise: card 0's left id 28
 * goes to the top, top 1 to the right, right 34 to the bottom, and bottom 25 to the left.
 */
package ru.cysator.GypsyDivination.DataModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CardControllerTest {

    @Test
    public void aQuarterTurnMovesTheSymbolsClockwise() {
        // Card 0: top 1, right 34, bottom 25, left 28.
        CardController card = new CardController(0, 0);
        card.setRotate(CardController.Rotate.ANGLE90);
        assertEquals(28, card.getTopIdWithAngle());
        assertEquals(1, card.getRightIdWithAngle());
        assertEquals(34, card.getBottomIdWithAngle());
        assertEquals(25, card.getLeftIdWithAngle());
    }
}

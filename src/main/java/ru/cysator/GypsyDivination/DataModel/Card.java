/*
 * Holds one card: its id and four entity point ids kept in the fixed order top, right, bottom,
 * left, which both the side getters and the shared array index as 0 to 3.
 */
package ru.cysator.GypsyDivination.DataModel;

public class Card {
    private int id;
    private int[] entityPointId; // top right bottom left

    public Card(int id, int top, int right, int bottom, int left) {
        this.id = id;
        entityPointId = new int[4];
        entityPointId[0] = top;
        entityPointId[1] = right;
        entityPointId[2] = bottom;
        entityPointId[3] = left;
    }

    public int getTop() {
        return entityPointId[0];
    }

    public int getRight() {
        return entityPointId[1];
    }

    public int getBottom() {
        return entityPointId[2];
    }

    public int getLeft() {
        return entityPointId[3];
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored array itself, so callers index the same four slots the getters read.
     */
    public int[] getEntityPointId() {
        return entityPointId;
    }
}

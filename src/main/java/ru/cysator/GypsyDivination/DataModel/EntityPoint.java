package ru.cysator.GypsyDivination.DataModel;

/**
 * A symbol on a card's edge: its id is its position in CardsHelper.entityPoints.
 */
public class EntityPoint {
    private int id;
    private String name;
    private String description;

    public EntityPoint(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

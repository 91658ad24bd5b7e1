package br.com.welronor.agendatellme.entities;

/**
 * One meal of the day, with who served it and how much of each food was eaten.
 */
public class DailyEating {
    public String meal;
    public Author author;
    /**
     * This is null when the JSON leaves it out, not an empty array.
     */
    public FoodLevel[] foodLevels;
}

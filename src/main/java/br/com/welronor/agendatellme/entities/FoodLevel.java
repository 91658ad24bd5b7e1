package br.com.welronor.agendatellme.entities;

/**
 * How much of one food was eaten, as a PortionEaten code.
 */
public class FoodLevel {
    public String food;
    /**
     * A missing key leaves 0, which reads the same as a real code 0.
     */
    public int portionEaten;
}

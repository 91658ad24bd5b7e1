package br.com.welronor.agendatellme.entities;

/**
 * The home banner answered by v2/Banner/getMobile: its image for the screen's density and how
 * long it stays fresh, in milliseconds.
 */
public class Banner {
    /**
     * Gson fills these by name. Missing keys leave trackId and time at 0.
     */
    public long trackId;
    public String imageUrl;
    public long time;
}

/*
 * Five int codes, 0 to 4, rising in step from DontAte to RepeatAte and kept as plain constants.
 */
package br.com.welronor.agendatellme.entities;

public class PortionEaten {
    public static final int DontAte = 0;
    public static final int AteLittle = 1;
    public static final int AteEnough = 2;
    public static final int AteAll = 3;
    public static final int RepeatAte = 4;
}

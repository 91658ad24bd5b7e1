/*
 * Int codes for icons, covering 0 to 12, 14 to 26 and 1000; 13 is unused, and names shared with
 * SchoolFunctionalities keep the same numbers.
 */
package br.com.welronor.agendatellme.entities;

public class SchoolIcons {
    public final static int Site = 0;
    public final static int Facebook = 1;
    public final static int Instagram = 2;
    public final static int Routine = 3;
    public final static int Teacher = 4;
    public final static int Coord = 5;
    public final static int Absence = 6;
    public final static int Media = 7;
    public static final int Entradasaida = 8;
    public static final int Notas = 9;
    public static final int Simulado = 10;
    public static final int Financial = 11;
    /**
     * One code here covers both FilhoSemFilaAndroid (12) and FilhoSemFilaIOs (13) from
     * SchoolFunctionalities, so no constant here holds 13.
     */
    public static final int FilhoSemFila = 12;
    public static final int Calendario = 14;
    public static final int OpinionPoll = 15;
    public static final int Favorite = 16;
    public static final int Unicef = 17;
    public static final int BusCarMe = 18;
    public final static int Matricula = 19;
    public static final int ActiveSoft = 20;
    public static final int Talkative = 21;
    public static final int DailyPoll = 22;
    public static final int SiteAbelhuda = 23;
    public static final int GoAbelhuda = 24;
    public static final int Cashless = 25;
    public static final int Pagamento = 26;
    /**
     * Sits apart at 1000, outside the 0 to 26 run.
     */
    public static final int Configuracao = 1000;
}

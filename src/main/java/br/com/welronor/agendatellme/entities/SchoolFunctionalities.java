/*
 * Int codes for the features a school can enable, numbered 0 to 16, then 19, 22, 26 and 1000;
 * names shared with SchoolIcons carry the same values.
 */
package br.com.welronor.agendatellme.entities;

public class SchoolFunctionalities {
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
     * SchoolIcons has a single code 12 here, while this feature is split by platform into 12 and
     * 13.
     */
    public static final int FilhoSemFilaAndroid = 12;
    public static final int FilhoSemFilaIOs = 13;
    public static final int Calendario = 14;
    public static final int OpinionPoll = 15;
    public static final int Favorite = 16;
    /**
     * Value 19 is Contract here, while SchoolIcons uses 19 for Matricula.
     */
    public final static int Contract = 19;
    public static final int DailyPoll = 22;
    public static final int Pagamento = 26;
    public static final int Configuracao = 1000;
}

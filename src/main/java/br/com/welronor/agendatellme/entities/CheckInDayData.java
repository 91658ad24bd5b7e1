package br.com.welronor.agendatellme.entities;

import java.util.Date;

/**
 * Entradas e saídas de um dia
 */
public class CheckInDayData {
    public Date date;

    /**
     * Horários do dia, na ordem do registro
     */
    public CheckInTimeData[] times;
}

package br.com.welronor.agendatellme.entities;

/**
 * Um horário de entrada ou de saída
 */
public class CheckInTimeData {
    /**
     * Hora no formato "HH:mm:ss"
     */
    public String time;

    /**
     * true na saída, false na entrada
     */
    public boolean isCheckOut;
}

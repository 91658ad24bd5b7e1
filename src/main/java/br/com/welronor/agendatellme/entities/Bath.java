/*
 * Plain data holder for one bath record's time, as text.
 */
package br.com.welronor.agendatellme.entities;

public class Bath {
    public String time;
}

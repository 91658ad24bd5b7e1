/*
 * One nap record: its time text and its full time text.
 */
package br.com.welronor.agendatellme.entities;

public class Nap {
    public String time;
    public String fullTime;
}

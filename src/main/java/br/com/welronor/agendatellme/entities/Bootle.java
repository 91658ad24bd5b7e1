/*
 * One bottle record: its time, the quantity, and its content.
 */
package br.com.welronor.agendatellme.entities;

public class Bootle {
    public String time;
    public int quantity;
    public String content;
}

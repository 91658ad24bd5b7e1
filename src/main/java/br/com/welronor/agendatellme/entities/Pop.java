/*
 * One record holding a time and a type, both as text.
 */
package br.com.welronor.agendatellme.entities;

public class Pop {
    public String time;
    public String type;
}

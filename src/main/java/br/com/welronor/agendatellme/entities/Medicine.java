/*
 * One medicine record: the time, the medicine name, and the dosage.
 */
package br.com.welronor.agendatellme.entities;

public class Medicine {
    public String time;
    public String name;
    public String dosage;
}

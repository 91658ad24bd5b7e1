/*
 * A timeline user's name and numeric role code, as plain fields.
 */
package br.com.welronor.agendatellme.entities;

public class TimelineUser {
    public String name;
    public int role;
}

/*
 * Plain data holder for an author's name and numeric role code.
 */
package br.com.welronor.agendatellme.entities;

public class Author {
    public String name;
    public int authorRole;
}

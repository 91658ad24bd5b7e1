package br.com.welronor.agendatellme.entities;

/**
 * The school's data answered by a successful login.
 */
public class SchoolData {
    public String shortName;
    public String schoolLogoLink;
    /**
     * The colour is read as an int straight from the JSON, and is 0 when absent.
     */
    public int schoolColor;
    public String schoolLocale;
}

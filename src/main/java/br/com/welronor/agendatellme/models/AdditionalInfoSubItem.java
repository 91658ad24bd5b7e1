/*
 * An immutable pair of a label and its text value, both fixed by the constructor.
 */
package br.com.welronor.agendatellme.models;

public class AdditionalInfoSubItem {
    public final String label;
    public final String value;

    public AdditionalInfoSubItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}

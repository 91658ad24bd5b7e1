/*
 * An immutable label paired with a CharSequence value, so the value may carry styled text rather
 * than a plain String.
 */
package br.com.welronor.agendatellme.models;

public class DailyRoutineSubItem {
    public final String label;
    public final CharSequence value;

    public DailyRoutineSubItem(String label, CharSequence value) {
        this.label = label;
        this.value = value;
    }
}

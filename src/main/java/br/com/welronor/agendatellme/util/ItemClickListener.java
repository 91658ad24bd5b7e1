package br.com.welronor.agendatellme.util;

/**
 * A tap on a list row, with the row's position and an option of the row's own.
 */
public interface ItemClickListener {
    /**
     * What option holds depends on the list that calls it.
     */
    void onItemClick(int position, Object option);
}

package br.com.welronor.agendatellme.holders.timeline;

import br.com.welronor.agendatellme.entities.Timeline;

/**
 * The actions of a timeline row's controls, each with the row's position and item.
 */
public interface TimelineHolderListener {
    /**
     * Position is the row's adapter position when tapped, and can be NO_POSITION.
     */
    void onCheckClick(int position, Timeline timeline);

    void onOpenMessagesThread(int position, Timeline timeline);

    void onFavorite(int position, Timeline timeline);
}

package br.com.welronor.agendatellme.adapters;

/**
 * An adapter that loads its items page by page.
 */
public interface LoaderAdapter {

    /**
     * True while a page is being fetched; the scroll listener then asks for no more.
     */
    boolean isLoading();

    /**
     * Loads the next page.
     */
    void loadData();
}

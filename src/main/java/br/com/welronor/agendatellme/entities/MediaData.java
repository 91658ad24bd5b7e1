package br.com.welronor.agendatellme.entities;

/**
 * One picture or file of the school's media gallery.
 */
public class MediaData {
    public String url;
    public String fileName;
    public String message;
    /**
     * This is passed to the detail screen together with message by MediaGalleryHolder.
     */
    public boolean isHtml;
}

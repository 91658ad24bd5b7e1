package br.com.welronor.agendatellme.entities;

/**
 * The class activity of a daily routine item: activities, homework and books read.
 */
public class ClassActivity {
    public String description;
    public String homeWork;
    public boolean isHtml;
    /**
     * Arrays stay null when the JSON leaves them out, so check them before looping.
     */
    public String[] books;
    public AttachmentData[] attachments;
}

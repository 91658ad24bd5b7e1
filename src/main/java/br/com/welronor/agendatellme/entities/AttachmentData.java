package br.com.welronor.agendatellme.entities;

/**
 * A file attached to a message; its content type decides how a tap opens it.
 */
public class AttachmentData {
    /** Prefix of the content types of content kept outside the school, which the app ignores. */
    public static final String EXTERNAL_CONTENT_TYPE = "external";

    public String contentType;
    /**
     * Gson fills these by field name, so renaming a field leaves it unset.
     */
    public String url;
    public String fileName;
}

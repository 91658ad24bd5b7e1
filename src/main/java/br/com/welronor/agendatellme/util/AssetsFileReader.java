package br.com.welronor.agendatellme.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the properties files bundled in assets. A missing or unreadable file gives empty
 * Properties.
 */
public class AssetsFileReader {

    private static final String CONFIG_PROPERTIES = "config.properties";
    private static final String DEFAULT_LOCALE = "pt_BR";

    /**
     * The file name is relative to the assets folder.
     */
    public static Properties getProperties(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            // Sem o arquivo, as propriedades ficam vazias
        }
        return properties;
    }

    /**
     * Read again from assets on every call.
     */
    public static Properties getConfigProperties(Context context) {
        return getProperties(context, CONFIG_PROPERTIES);
    }

    public static String getConfigLocaleProperty(Context context) {
        // With no locale key, or no config.properties, the locale is pt_BR.
        return getConfigProperties(context).getProperty("locale", DEFAULT_LOCALE);
    }
}

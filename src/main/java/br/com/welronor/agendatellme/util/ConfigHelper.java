/*
 * Reads the bundled config properties once and exposes the school color, the container-login flag
 * and the locale as fields.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;

import java.util.Properties;

public class ConfigHelper {
    public final String schoolColor;
    public final boolean isLoginContainer;
    public final String locale;

    public ConfigHelper(Context context) {
        Properties props = AssetsFileReader.getConfigProperties(context);
        String isLoginContainerStr = props.getProperty("isContainer");
        schoolColor = props.getProperty("schoolColor");

        // Only the exact string true enables container login; a missing or other value, True
        // included, gives false, while a missing color or locale stays null.
        isLoginContainer = (isLoginContainerStr != null && isLoginContainerStr.equals("true"));
        locale = props.getProperty("locale");
    }
}

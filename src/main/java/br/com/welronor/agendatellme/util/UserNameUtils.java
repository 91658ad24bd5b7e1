package br.com.welronor.agendatellme.util;

import android.text.TextUtils;

public class UserNameUtils {

    /**
     * Keeps the first and the last name: "Ana Maria da Silva" gives "Ana Silva"; null gives "".
     */
    public static String truncateName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Runs of spaces count as one: "Ana  Silva " gives "Ana Silva".
        String[] parts = name.trim().split("\\s+");
        if (parts.length <= 2) {
            return TextUtils.join(" ", parts);
        }
        return parts[0] + " " + parts[parts.length - 1];
    }
}

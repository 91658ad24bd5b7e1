package br.com.welronor.agendatellme.entities;

import android.text.TextUtils;

import br.com.welronor.agendatellme.util.StringHelper;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A 400 answer whose messages are not tied to a field (the ModelState key "").
 */
public class ErrorModel {
    /**
     * Either casing of the key from the server fills this map.
     */
    @SerializedName(value = "ModelState", alternate = "modelState")
    public Map<String, String[]> modelState;

    /**
     * The messages under the key "", one a line; "" when there are none.
     */
    public String getDefault() {
        if (modelState == null || modelState.get("") == null) {
            return "";
        }
        // Each message goes on its own line, so two messages give "a" EOL "b".
        return TextUtils.join(StringHelper.EOL, modelState.get(""));
    }
}

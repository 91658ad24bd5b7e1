package br.com.welronor.agendatellme.entities;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A 400 answer: the messages of each invalid field.
 */
public class ErrorSchoolData {
    @SerializedName(value = "Message", alternate = "message")
    public String message;
    @SerializedName(value = "ModelState", alternate = "modelState")
    public Map<String, String[]> modelState;

    /**
     * The model state of a 400 answer's body, or null when the body is empty, is not JSON or holds
     * none.
     */
    public static Map<String, String[]> modelStateOf(String content) {
        try {
            // Gson returns null for an empty body, and malformed JSON throws JsonParseException,
            // which is caught below.
            ErrorSchoolData data = new Gson().fromJson(content, ErrorSchoolData.class);
            return data == null ? null : data.modelState;
        } catch (JsonParseException e) {
            // Callers get the same null for a bad body and for one without ModelState.
            return null;
        }
    }
}

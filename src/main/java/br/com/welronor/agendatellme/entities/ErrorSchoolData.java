package br.com.welronor.agendatellme.entities;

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
}

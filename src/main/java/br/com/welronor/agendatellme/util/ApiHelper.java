package br.com.welronor.agendatellme.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the API's JSON needs: dates as "yyyy-MM-dd'T'HH:mm:ss".
 */
public class ApiHelper {

    /**
     * The pattern has no zone, so dates use the device's time zone.
     */
    public Gson getGsonInstance() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    }
}

/*
 * Holds a shared action string for notification intents.
 */
package br.com.welronor.agendatellme.fcm;

public class Constants {

    public static String ACTION_NOTIFICATION = "agendatellme.action.NOTIFICATION";

}

package br.com.welronor.agendatellme.entities;

/**
 * A child's additional daily info: arrival and leaving times, care records and observations.
 */
public class AdditionalInfo {
    public Author author;
    public CheckTime checkin;
    public CheckTime checkout;
    public Bath[] baths;
    /**
     * Counts are Integer, so a key missing from the JSON leaves null, which differs from a real
     * zero.
     */
    public Integer bathCounts;
    public Integer nappies;
    public Pop[] pops;
    public Integer napCounts;
    public Nap[] naps;
    public String behavior;
    public Bootle[] bottles;
    public Medicine[] medicines;
    public String observations;

    public static class CheckTime {
        public String time;
    }
}

/*
 * Holds a country's map defaults (center coordinates and zoom level) with its default time zone
 * name, country code and language code.
 */
package branevio;

public class CountryInfo {
    public int countryId;
    public String name;
    public float centerLat;
    public float centerLon;
    public int zoomLevel;
    public String defaultTimeZone;
    public String countryCode;
    public String languageCode;

    /**
     * Latitude and longitude are stored as floats, so the center keeps about seven significant
     * digits.
     */
    public CountryInfo(int countryId, String name, float centerLat, float centerLon, int zoomLevel, String defaultTimeZone, String countryCode, String languageCode) {
        this.countryId = countryId;
        this.name = name;
        this.centerLat = centerLat;
        this.centerLon = centerLon;
        this.zoomLevel = zoomLevel;
        this.defaultTimeZone = defaultTimeZone;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }
}

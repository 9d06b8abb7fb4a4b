/*
 * Holds a raw GTINF line and the ICCID and IMEI that parseRawData extracts from it.
 */
package micron.at3g;

public class AT3GGTINF {
    public int deviceId;
    public long serverReadTime;
    public String rawData;
    public String ICCID;
    public String IMEI;

    public AT3GGTINF() {

    }

    /**
     * Splits rawData on commas and takes IMEI from index 2 and ICCID from index 5. A missing index
     * gives null, and a null rawData leaves both fields unchanged.
     */
    public void parseRawData() {
        try {
            String[] splitData = rawData.split(",");
            try {
                this.ICCID = splitData[5];
            } catch (Exception ex) {
                this.ICCID = null;
            }
            try {
                this.IMEI = splitData[2];
            } catch (Exception ex) {
                this.IMEI = null;
            }
        } catch (Exception ex) {

        }
    }
}

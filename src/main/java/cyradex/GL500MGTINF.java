/*
 * Pulls selected values out of a comma-separated raw report. parseRawData must run after rawData
 * is set; it splits the text on commas and takes ICCID, IMEI, battery and sendTime from fixed
 * positions.
 */
package cyradex;

public class GL500MGTINF {
    public int deviceId;
    public long serverReadTime;
    public String rawData;
    public String ICCID;
    public String IMEI;
    public String battery;
    public String sendTime;

    public void parseRawData() {
        try {
            // If rawData is null, split throws, and the outer catch leaves all four fields as they
            // were.
            String[] splitData = rawData.split(",");
            try {
                // Each position is read in its own try block. A short line of six parts still
                // yields IMEI from index 2 and ICCID from index 5, while battery at 18 and
                // sendTime at 23 become null.
                ICCID = splitData[5];
            } catch (Exception ic) {
                ICCID = null;
            }

            try {
                IMEI = splitData[2];
            } catch (Exception i) {
                IMEI = null;
            }

            try {
                battery = splitData[18];
            } catch (Exception e) {
                battery = null;
            }

            try {
                sendTime = splitData[23];
            } catch (Exception st) {
                sendTime = null;
            }
        } catch (Exception ee) { }
    }
}

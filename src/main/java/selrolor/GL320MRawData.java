/*
 * Holds one raw comma-separated message for a device and turns it into a readable line of
 * space-separated key=value tokens. parseRawData finds the message type from a "+RESP:" or
 * "+BUFF:" marker in data, calls the matching parser, appends a counter from getSequence and
 * stores the result in parsedData. Each parser splits the message on commas, reads fields at fixed
 * positions and formats timestamps through getTimeText. parsedData starts as an empty string and
 * only parseRawData writes to it.
 */
package selrolor;

public class GL320MRawData {

    public int deviceId;

    public String data;

    public long timeMillis;

    public String timeText;

    /**
     * Starts empty, so a reader gets "" instead of null if parseRawData was never called or left
     * through its catch.
     */
    public String parsedData = "";

    public GL320MRawData(int deviceId, String data, long timeMillis, String timeText) {
        this.deviceId = deviceId;
        this.data = data;
        this.timeMillis = timeMillis;
        this.timeText = timeText;
    }

    /**
     * Leaves data null. With null data, getSequence returns -1 and parseRawData leaves parsedData
     * untouched, because the first contains call throws and is caught.
     */
    public GL320MRawData() {
    }

    /**
     * Reads the counter from the last comma-separated field. String.split drops trailing empty
     * strings, so this is the last non-empty field.
     */
    public int getSequence() {
        try {
            String auxSequence;
            String auxSequenceHex;
            String[] split = this.data.split(",");
            // Only a last field that contains "$" is treated as holding the counter; any other
            // message gets -1.
            if (!split[split.length - 1].contains("$")) {
                return -1;
            }
            else {
                auxSequence = split[split.length - 1];
                // The first four characters are read as hexadecimal, so a last field of "001A$"
                // gives 26. A field shorter than four characters, or one that is not hex, throws
                // and falls to the catch.
                auxSequenceHex = auxSequence.substring(0, 4);
                return Integer.parseInt(auxSequenceHex, 16);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    public void parseRawData() {
        try{
            String auxCounter;
            // Messages containing "operation" anywhere are cleared to an empty string and get no
            // counter.
            if (this.data.contains("operation")) {
                this.parsedData = "";
                return;
            }
            // The counter is computed before the type is known, so every other path, the
            // unknown-type one included, ends with it.
            auxCounter = "counter=" + getSequence();
            // The checks run top to bottom and the first marker found wins. The buffered "+BUFF:"
            // form of each type goes to the same parser as "+RESP:".
            if (this.data.contains("+RESP:GTFRI") || this.data.contains("+BUFF:GTFRI")) {
                // A parser that fails returns "", so the stored text becomes " counter=N", with a
                // leading space.
                this.parsedData = parseGTFRI(this.data) + " " + auxCounter;
                return;
            }
            else if (this.data.contains("+RESP:GTNMR") || this.data.contains("+BUFF:GTNMR")) {
                this.parsedData = parseGTNMR(this.data) + " " + auxCounter;
                return;
            }
            else if (this.data.contains("+RESP:GTINF") || this.data.contains("+BUFF:GTINF")) {
                this.parsedData = parseGTINF(this.data) + " " + auxCounter;
                return;
            }
            else if (this.data.contains("+RESP:GTPNA") || this.data.contains("+BUFF:GTPNA")) {
                this.parsedData = parseGTPNA(this.data) + " " + auxCounter;
                return;
            }
            else if (this.data.contains("+RESP:GTPFA") || this.data.contains("+BUFF:GTPFA")) {
                this.parsedData = parseGTPFA(this.data) + " " + auxCounter;
                return;
            }
            else if (this.data.contains("+RESP:GTBPL") || this.data.contains("+BUFF:GTBPL")) {
                this.parsedData = parseGTBPL(this.data) + " " + auxCounter;
                return;
            }
            else if (this.data.contains("+RESP:GTRTL") || this.data.contains("+BUFF:GTRTL")) {
                this.parsedData = parseGTRTL(this.data) + " " + auxCounter;
                return;
            }
            else if (this.data.contains("+RESP:GTVER") || this.data.contains("+BUFF:GTVER")) {
                this.parsedData = parseGTVER(this.data) + " " + auxCounter;
                return;
            }
            else{
                // An unrecognised type keeps only the counter token, for example "counter=26".
                this.parsedData = auxCounter;
                return;
            }
        } catch (Exception e) {
            // If anything here throws, parsedData keeps whatever value it had before the call.
            return;
        }
    }

    /**
     * Builds the summary from fixed positions: 5 motion, 7 accuracy, 8 speed, 11 lon, 12 lat, 13
     * location time, 14–17 cell, 19 battery, 20 event time.
     */
    public String parseGTNMR(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            String motionInfo = split[5];
            // Values other than "00" or "01" add no event token, so the text then starts with "
            // accuracy=".
            if (motionInfo.equals("00")) {
                parsedText += "event=STOP";
            }
            else if (motionInfo.equals("01")) {
                parsedText += "event=MOTION";
            }
            // Matches "BUFF" anywhere in the raw string, not only in the header.
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            // An accuracy field of "0" is reported as NO_GPS_SIGNAL; any other value is copied as
            // is.
            if (split[7].equals("0")) {
                parsedText += " accuracy=NO_GPS_SIGNAL";
            }
            else {
                parsedText += " accuracy=" + split[7];
            }
            // split[20] is read before getTimeText is called, so a message with fewer than 21
            // fields throws here and the whole method returns "".
            parsedText += " event_time=" + getTimeText(split[20]);
            parsedText += " location_time=" + getTimeText(split[13]);
            parsedText += " battery=" + split[19];
            try {
                // The four cell fields are joined with commas into one cell_id value.
                parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
            }
            catch (Exception e) {

            }
            parsedText += " spd=" + split[8];
            parsedText += " lon=" + split[11];
            parsedText += " lat=" + split[12];
            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same field positions as parseGTNMR but always reports event=TRACKING, with no
     * motion field.
     */
    public String parseGTFRI(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            parsedText += "event=TRACKING";
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            if (split[7].equals("0")) {
                parsedText += " accuracy=NO_GPS_SIGNAL";
            }
            else {
                parsedText += " accuracy=" + split[7];
            }
            parsedText += " event_time=" + getTimeText(split[20]);
            parsedText += " location_time=" + getTimeText(split[13]);
            parsedText += " battery=" + split[19];
            try {
                parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
            }
            catch (Exception e) {

            }
            parsedText += " spd=" + split[8];
            parsedText += " lon=" + split[11];
            parsedText += " lat=" + split[12];
            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same layout and positions as parseGTFRI; only the event label, POSITION, differs.
     */
    public String parseGTRTL(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            parsedText += "event=POSITION";
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            if (split[7].equals("0")) {
                parsedText += " accuracy=NO_GPS_SIGNAL";
            }
            else {
                parsedText += " accuracy=" + split[7];
            }
            parsedText += " event_time=" + getTimeText(split[20]);
            parsedText += " location_time=" + getTimeText(split[13]);
            parsedText += " battery=" + split[19];
            try {
                parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
            }
            catch (Exception e) {

            }
            parsedText += " spd=" + split[8];
            parsedText += " lon=" + split[11];
            parsedText += " lat=" + split[12];
            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only the event label, the buffer flag and the time in field 4 are reported.
     */
    public String parseGTPNA(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            parsedText += "event=POWER_ON";
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            parsedText += " event_time=" + getTimeText(split[4]);
            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as parseGTPNA, with the POWER_OFF label; the time is again read from field 4.
     */
    public String parseGTPFA(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            parsedText += "event=POWER_OFF";
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            parsedText += " event_time=" + getTimeText(split[4]);
            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The event time comes from field 17 here, not field 4 as for the power events.
     */
    public String parseGTBPL(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            parsedText += "event=LOW_BATTERY";
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            parsedText += " event_time=" + getTimeText(split[17]);
            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reports status fields by position: 4 status, 6–7 signal values, 8 external power, 11
     * voltage, 12 charging, 17 last GPS time, 18 battery percentage, 20 temperature, 23 event
     * time.
     */
    public String parseGTINF(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            parsedText += "event=STATUS";
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            String moving = "";
            String status = split[4];
            // Status codes 21 and 41 give moving=no and 22 and 42 give moving=yes; any other code
            // leaves the value empty, as "moving=".
            if (status.equals("21") || status.equals("41")) {
                moving = "no";
            }
            else if (status.equals("22") || status.equals("42")) {
                moving = "yes";
            }

            parsedText += " battery_percentage=" + split[18];
            parsedText += " external_power_supply=" + split[8];
            parsedText += " charging=" + split[12];
            parsedText += " battery_voltage=" + split[11];
            parsedText += " moving=" + moving;
            parsedText += " temperature=" + split[20];
            parsedText += " last_GPS=" + getTimeText(split[17]);
            parsedText += " event_time=" + getTimeText(split[23]);
            parsedText += " CSQ_RSSI=" + split[6];
            parsedText += " CSQ_BER=" + split[7];

            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Copies fields 5, 6 and 7 as firmware, hardware and mcu, and formats field 10 as the event
     * time.
     */
    public String parseGTVER(String data) {
        String parsedText = "";
        try {
            String[] split = data.split(",");
            parsedText += "event=VERSION";
            if (data.contains("BUFF")){
                parsedText += " buffer=DELAYED";
            }
            parsedText += " firmware=" + split[5];
            parsedText += " hardware=" + split[6];
            parsedText += " mcu=" + split[7];
            parsedText += " event_time=" + getTimeText(split[10]);
            return parsedText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Expects at least 14 digits in the form YYYYMMDDhhmmss and returns "YYYY-MM-DD hh:mm:ss".
     * Characters after the 14th are ignored.
     */
    public String getTimeText(String time){
        try {
            String year;
            String month;
            String day;
            String hour;
            String minute;
            String second;
            // Fixed offsets: 0–3 year, 4–5 month, 6–7 day, 8–9 hour, 10–11 minute, 12–13 second.
            // No digits are checked, so any 14 characters are reformatted.
            year = time.substring(0, 4);
            month = time.substring(4, 6);
            day = time.substring(6, 8);
            hour = time.substring(8, 10);
            minute = time.substring(10, 12);
            second = time.substring(12, 14);
            return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        }
        catch (Exception e) {
            // Input that is null or shorter than 14 characters gives "", and the caller then
            // writes a token such as "event_time=" with no value.
            return "";
        }
    }
}

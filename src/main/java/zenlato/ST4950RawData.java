/*
 * Turns comma-separated device report strings into space-separated key=value summaries. Each
 * parseGT method splits its own argument on commas and reads fields at fixed positions. It appends
 * tokens in a fixed order and returns "" as soon as any field read or conversion throws. None of
 * these methods touch the instance fields, because their parameter shadows data. getTimeText is
 * the shared helper that reformats the compact timestamps those fields hold. parseRawData is
 * separate: it copies the data field into parsedData, so data has to be set first, by the
 * four-argument constructor or directly.
 */
package zenlato;

public class ST4950RawData {
    public int deviceId;
    /**
     * Raw report text; parseRawData copies it as-is into parsedData.
     */
    public String data;
    public long timeMillis;
    public String timeText;


    /**
     * Starts as "" so it is non-null until parseRawData runs; after the no-argument constructor,
     * parseRawData replaces it with the still-null data.
     */
    public String parsedData = "";

    public ST4950RawData(int deviceId, String data, long timeMillis, String timeText) {
        this.deviceId = deviceId;
        this.data = data;
        this.timeMillis = timeMillis;
        this.timeText = timeText;
    }

    /**
     * Leaves every field at its default, so data is null and timeMillis is 0 until set directly.
     */
    public ST4950RawData() {
    }

    public void parseRawData() {
        try {


            parsedData = data;



        } catch (Exception e) {
        }
    }

    /**
     * Builds the summary for the message whose field 5 holds the motion state. For example, a
     * sixth comma field of "01" and an eighth of "0" start the result with "event=MOTION
     * accuracy=NO_GPS_SIGNAL". Index 20 is read, so the message must split into at least 21 fields
     * or the whole result is "".
     */
    public String parseGTNMR(String data) {
        String parsedText = "";
        try {

            // String.split drops trailing empty fields, so a message whose last fields are blank
            // can come back shorter than sent and fail the index reads below.
            String[] split = data.split(",");
            String motionInfo = split[5];
            // Values other than "00" and "01" add no event token, so the output then begins with a
            // space before the next key.
            if (motionInfo.equals("00")) {
                parsedText += "event=STOP";
            } else if (motionInfo.equals("01")) {
                parsedText += "event=MOTION";
            }
            // Matches "BUFF" anywhere in the whole message, not in one particular field.
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            // A "0" in field 7 is reported as no GPS signal; any other text, including an empty
            // field, is passed through as is.
            if (split[7].equals("0")) {
                parsedText += " accuracy=NO_GPS_SIGNAL";
            } else {
                parsedText += " accuracy=" + split[7];
            }

            // Event time comes from field 20 and location time from field 13; a malformed
            // timestamp only blanks its own value through getTimeText and does not abort the
            // summary.
            parsedText += " event_time=" + getTimeText(split[20]);
            parsedText += " location_time=" + getTimeText(split[13]);

            parsedText += " battery=" + split[19];

            try {
                // Joins fields 14 to 17 with commas into a single token.
                parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
            } catch (Exception e) {
            }
            parsedText += " spd=" + split[8];
            parsedText += " lon=" + split[11];
            parsedText += " lat=" + split[12];


        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Same field layout and token order as parseGTNMR, but with a fixed event name instead of one
     * read from field 5.
     */
    public String parseGTFRI(String data) {
        String parsedText = "";
        try {

            String[] split = data.split(",");
            parsedText += "event=TRACKING";
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            if (split[7].equals("0")) {
                parsedText += " accuracy=NO_GPS_SIGNAL";
            } else {
                parsedText += " accuracy=" + split[7];
            }

            parsedText += " event_time=" + getTimeText(split[20]);
            parsedText += " location_time=" + getTimeText(split[13]);

            parsedText += " battery=" + split[19];

            try {
                parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
            } catch (Exception e) {
            }
            parsedText += " spd=" + split[8];
            parsedText += " lon=" + split[11];
            parsedText += " lat=" + split[12];


        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Identical to parseGTFRI apart from the event name.
     */
    public String parseGTRTL(String data) {
        String parsedText = "";
        try {

            String[] split = data.split(",");
            parsedText += "event=POSITION";
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            if (split[7].equals("0")) {
                parsedText += " accuracy=NO_GPS_SIGNAL";
            } else {
                parsedText += " accuracy=" + split[7];
            }

            parsedText += " event_time=" + getTimeText(split[20]);
            parsedText += " location_time=" + getTimeText(split[13]);

            parsedText += " battery=" + split[19];

            try {
                parsedText += " cell_id=" + split[14] + "," + split[15] + "," + split[16] + "," + split[17];
            } catch (Exception e) {
            }
            parsedText += " spd=" + split[8];
            parsedText += " lon=" + split[11];
            parsedText += " lat=" + split[12];


        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Needs only five fields, because the event time is taken from field 4.
     */
    public String parseGTPNA(String data) {
        String parsedText = "";
        try {

            String[] split = data.split(",");
            parsedText += "event=POWER_ON";
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            parsedText += " event_time=" + getTimeText(split[4]);

        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Same shape as parseGTPNA with the POWER_OFF name; field 4 carries the event time.
     */
    public String parseGTPFA(String data) {
        String parsedText = "";
        try {

            String[] split = data.split(",");
            parsedText += "event=POWER_OFF";
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            parsedText += " event_time=" + getTimeText(split[4]);

        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Reads only field 17, as the event time, so the message must split into at least 18 fields.
     */
    public String parseGTBPL(String data) {
        String parsedText = "";
        try {

            String[] split = data.split(",");
            parsedText += "event=LOW_BATTERY";
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            parsedText += " event_time=" + getTimeText(split[17]);

        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Builds a status summary from power, charging, signal and temperature fields.
     */
    public String parseGTINF(String data) {
        String parsedText = "";
        try {

            String[] split = data.split(",");
            parsedText += "event=STATUS";
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            String moving = "";
            String status = split[4];
            // Status "21" or "41" gives moving=no, and "22" or "42" gives moving=yes; any other
            // value leaves "moving=" with an empty value.
            if (status.equals("21") || status.equals("41")) {
                moving = "no";
            } else if (status.equals("22") || status.equals("42")) {
                moving = "yes";
            }


            // The highest index read is 23, so a message with fewer than 24 fields returns "" for
            // everything.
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

        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Reads firmware, hardware and mcu from fields 5 to 7 and the event time from field 10.
     */
    public String parseGTVER(String data) {
        String parsedText = "";
        try {

            String[] split = data.split(",");
            parsedText += "event=VERSION";
            if (data.contains("BUFF"))
                parsedText += " buffer=DELAYED";

            parsedText += " firmware=" + split[5];
            parsedText += " hardware=" + split[6];
            parsedText += " mcu=" + split[7];
            parsedText += " event_time=" + getTimeText(split[10]);

        } catch (Exception e) {
            return "";
        }
        return parsedText;
    }

    /**
     * Reformats a compact YYYYMMDDhhmmss string into "YYYY-MM-DD hh:mm:ss" by taking fixed
     * substrings. Characters past the 14th are dropped, and a null or shorter input throws inside
     * and yields "". No digit check is made, so any 14 characters are accepted.
     */
    public String getTimeText(String time) {
        try {
            String year, month, day, hour, minute, second;
            year = time.substring(0, 4);
            month = time.substring(4, 6);
            day = time.substring(6, 8);
            hour = time.substring(8, 10);
            minute = time.substring(10, 12);
            second = time.substring(12, 14);
            return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Records one connection status for a device at a moment kept both as a long in time_millis and as
 * text; nothing here keeps the two in step.
 */
package mitaro;

public class GV500ConnectionHealth {

    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;

    public GV500ConnectionHealth(int deviceId, String status, long time_millis, String time_text){
        super();
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }

}

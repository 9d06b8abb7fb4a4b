package evsatia;

/**
 * One record per device holding the latest status and when it was seen, as both millis and display
 * text.
 */
public class GV55ConnectionHealth{ // this class is for keeping track of the last time the device sends either a keep-alive or a report
    public int deviceId;
    public String status; // DISCONNECTED, CONNECTED, DISABLED
    public long time_millis;
    public String time_text;
    public GV55ConnectionHealth(int deviceId, String status, long time_millis, String time_text){
        this.deviceId=deviceId;
        this.status=status;
        this.time_millis=time_millis;
        this.time_text=time_text;
    }
}

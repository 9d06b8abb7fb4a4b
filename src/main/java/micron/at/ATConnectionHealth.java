/*
 * Records a device's connection status string, with its time both as a long and as text.
 */
package micron.at;

public class ATConnectionHealth {

    public int deviceId;
    public String status;
    public long time_millis;
    public String time_text;


    public ATConnectionHealth(int deviceId, String status, long time_millis, String time_text) {
        this.deviceId = deviceId;
        this.status = status;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}

/*
 * Records a device keep-alive with a device id and two long values, time_millis and time_text.
 */
package micron.at;

public class ATKeepAlive {

    public int deviceId;
    public long time_millis;
    public long time_text;

    public ATKeepAlive(int deviceId, long time_millis, long time_text) {
        this.deviceId = deviceId;
        this.time_millis = time_millis;
        this.time_text = time_text;
    }
}

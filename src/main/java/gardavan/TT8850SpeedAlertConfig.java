/*
 * Holds a device's speed alert setting, its transaction status and times, and a speed and unit
 * label for display. makeConfigSpeedAlertMessage reads its id, flag, maxSpeed, duration and
 * sendInterval.
 */
package gardavan;

public class TT8850SpeedAlertConfig {
    public int idDevice;
    public boolean enabled;
    public int maxSpeed;
    public int duration;
    public int sendInterval;


    public String status;
    public long transactionId;
    public long sendTime;
    public long receiveTime;


    int speedToShow;
    String unitsToShow;

    /**
     * The arguments put sendIntervals before duration, and sendTime and receiveTime before
     * transactionId.
     */
    public TT8850SpeedAlertConfig(int idDevice, boolean enabled, int maxSpeed, int sendIntervals, int duration, String status, long sendTime, long receiveTime, long transactionId, int speedToShow, String unitsToShow){
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.maxSpeed = maxSpeed;
        this.sendInterval = sendIntervals;
        this.duration = duration;
        this.status = status;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
        this.transactionId = transactionId;
        this.speedToShow = speedToShow;
        this.unitsToShow = unitsToShow;
    }
}

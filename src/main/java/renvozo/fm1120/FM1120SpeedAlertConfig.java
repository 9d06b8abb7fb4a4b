/*
 * Plain holder of one device's speed-alert settings as int values plus a units text; the
 * constructor copies all nine arguments unchanged.
 */
package renvozo.fm1120;

public class FM1120SpeedAlertConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    public int minSpeed;
    public int maxSpeed;
    public int validity;
    public int sendInterval;
    public int speedToShow;
    public String unitsToShow;

    /**
     * No range checks: minSpeed may exceed maxSpeed, and every int may be zero or negative.
     */
    public FM1120SpeedAlertConfig(int idDevice,int enabled,int mode,int minSpeed,int maxSpeed,int validity,int sendInterval,int speedToShow, String unitsToShow) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.mode = mode;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.validity = validity;
        this.sendInterval = sendInterval;
        this.speedToShow = speedToShow;
        this.unitsToShow = unitsToShow;
    }
}

/*
 * Mutable holder for one device's speed alert settings, filled by one constructor and then read or
 * changed through its public fields with no checks.
 */
package alvano;

public class GL50MSpeedAlertConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    public int minSpeed;
    public int maxSpeed;
    public int validity;
    public int sendInterval;

    /**
     * Neither speed nor gpsMode is set by the constructor, so both start at 0 until a caller
     * assigns them.
     */
    public int speed;
    public int speedToShow;
    public String unitsToShow;
    public int gpsMode;

    public GL50MSpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed, int validity, int sendInterval, int speedToShow, String unitsToShow) {
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.mode=mode;
        this.minSpeed=minSpeed;
        this.maxSpeed=maxSpeed;
        this.validity=validity;
        this.sendInterval=sendInterval;
        this.speedToShow=speedToShow;
        this.unitsToShow=unitsToShow;
    }
}

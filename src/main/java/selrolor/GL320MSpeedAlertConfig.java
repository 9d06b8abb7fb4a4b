/*
 * Holds a device's speed alert setting: a mode, min and max speeds, validity and send interval,
 * plus a speed and units used for display.
 */
package selrolor;

public class GL320MSpeedAlertConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    public int minSpeed;
    public int maxSpeed;
    public int validity;
    public int sendInterval;
    public int speed;
    public int speedToShow;
    public String unitsToShow;
    public int gpsMode;

    /**
     * speed and gpsMode are not parameters, so they stay 0 until they are assigned directly.
     */
    public GL320MSpeedAlertConfig(int idDevice, int enabled, int mode, int minSpeed, int maxSpeed,
                                int validity, int sendInterval, int speedToShow, String unitsToShow) {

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

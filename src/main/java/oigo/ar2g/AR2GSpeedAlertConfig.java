/*
 * Carries one device's speed alert settings as public int fields plus a units text, all stored as
 * given by the constructor with no checks.
 */
package oigo.ar2g;

public class AR2GSpeedAlertConfig {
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
     * Argument order matches field order.
     */
    public AR2GSpeedAlertConfig(int idDevice, int enabled, int mode,
            int minSpeed, int maxSpeed, int validity, int sendInterval,
            int speedToShow, String unitsToShow) {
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

/*
 * Stores a device's speed alert: an enabled flag, the speed limit, and a display speed with its
 * units.
 */
package zenlato;

public class ST4950SpeedAlertConfig {
    public int idDevice;
    public int enabled;
    /**
     * maxSpeed and speedToShow are separate ints, and neither is computed from the other here.
     */
    public int maxSpeed;
    public int speedToShow;
    public String unitsToShow;

    public ST4950SpeedAlertConfig(int idDevice, int enabled, int maxSpeed, int speedToShow, String unitsToShow)
    {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.maxSpeed = maxSpeed;
        this.speedToShow = speedToShow;
        this.unitsToShow = unitsToShow;
    }
}

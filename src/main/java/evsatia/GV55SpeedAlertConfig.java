/*
 * Holds a device's speed alert settings: mode, speed bounds, validity, send interval, the speed
 * and units to display, and output control values that default to 0.
 */
package evsatia;

public class GV55SpeedAlertConfig {

    public int idDevice;
    public int enabled;
    public int mode;
    public int minSpeed;
    public int maxSpeed;
    public int validity;
    public int sendInterval;
    /**
     * speed has no constructor argument and stays 0 until set directly; the constructor fills
     * speedToShow instead.
     */
    public int speed;
    public int speedToShow;
    public String unitsToShow;
    public int outputId = 0;
    public int outputStatus = 0;
    public int duration = 0;
    public int toggleTimes = 0;

    public GV55SpeedAlertConfig(int idDevice,int enabled,int mode,int minSpeed,int maxSpeed,int validity,int sendInterval,int speedToShow,String unitsToShow,int outputId,int outputStatus,int duration,int toggleTimes) {
	this.idDevice = idDevice;
	this.enabled = enabled;
	this.mode = mode;
	this.minSpeed = minSpeed;
	this.maxSpeed = maxSpeed;
	this.validity = validity;
	this.sendInterval = sendInterval;
	this.speedToShow = speedToShow;
	this.unitsToShow = unitsToShow;
        this.outputId = outputId;
        this.outputStatus = outputStatus;
        this.duration = duration;
        this.toggleTimes = toggleTimes;
    }
}

/*
 * Holds a device's tracking settings as ints: enabled and mode, send and check intervals in normal
 * and ignition cases, and flags for discarding no-fix data, suspending on rest and reporting
 * movement or non-movement. It also holds durations, a movement threshold, rest fix and send
 * intervals, and a gpsMode. The constructor copies its arguments into the fields of the same
 * names.
 */
package selrolor;

public class GL320MTrackingConfig {
    public int idDevice;
    public int enabled;
    public int mode;
    public int sendInterval;
    public int checkInterval;
    public int ignitionSendInterval;
    public int ignitionCheckInterval;
    public int discardNoFix;
    public int suspendFRIOnRest;
    public int reportNonMovement;
    public int reportMovement;
    public int changeFixOnRest;
    public int nonMovementDuration;
    public int movementDuration;
    public int movementThreshold;
    public int restFixInterval;
    public int restSendInterval;
    public int gpsMode;

    /**
     * Takes seventeen positional ints, so any swap still compiles. gpsMode is not a parameter and
     * stays 0 until assigned.
     */
    public GL320MTrackingConfig(int idDevice, int enabled, int mode, int sendInterval,
                                int checkInterval, int ignitionSendInterval,
                                int ignitionCheckInterval, int discardNoFix,
                                int suspendFRIOnRest, int reportNonMovement,
                                int reportMovement, int changeFixOnRest,
                                int nonMovementDuration, int movementDuration,
                                int movementThreshold, int restFixInterval, int restSendInterval) {

        this.idDevice = idDevice;
        this.enabled = enabled;
        this.mode = mode;
        this.sendInterval = sendInterval;
        this.checkInterval = checkInterval;
        this.ignitionSendInterval = ignitionSendInterval;
        this.ignitionCheckInterval = ignitionCheckInterval;
        this.discardNoFix = discardNoFix;
        this.suspendFRIOnRest = suspendFRIOnRest;
        this.reportNonMovement = reportNonMovement;
        this.reportMovement = reportMovement;
        this.changeFixOnRest = changeFixOnRest;
        this.nonMovementDuration = nonMovementDuration;
        this.movementDuration = movementDuration;
        this.movementThreshold = movementThreshold;
        this.restFixInterval = restFixInterval;
        this.restSendInterval = restSendInterval;
    }
}

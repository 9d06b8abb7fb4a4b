/*
 * Holds one device's tracking settings as public int fields, filled by a single constructor that
 * copies its twenty-one arguments in the order the fields are declared. Callers can read or
 * overwrite any field afterwards, since nothing here is final or validated.
 */
package melvabex;

public class GL300MTrackingConfig {
    public int idDevice;
    /**
     * Flags such as enabled are ints rather than booleans, so any int value is accepted and
     * nothing here limits them to 0 or 1.
     */
    public int enabled;
    public int mode;
    public int sendInterval;
    public int checkInterval;
    /**
     * Stored independently of sendInterval and checkInterval; nothing in this class ties one pair
     * to the other or checks their relative sizes.
     */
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
    public int movementDetectionMode;
    public int movementSpeed;
    public int movementDistance;
    public int movementSendNumber;
    /**
     * Not among the constructor parameters, so it holds 0 after construction until a caller
     * assigns the field directly.
     */
    public int gpsMode;

    /**
     * Every argument is an int, so two swapped arguments, e.g. sendInterval and checkInterval,
     * still compile and are stored silently in the wrong fields.
     */
    public GL300MTrackingConfig(int idDevice, int enabled, int mode, int sendInterval, int checkInterval,
                                int ignitionSendInterval, int ignitionCheckInterval, int discardNoFix,
                                int suspendFRIOnRest, int reportNonMovement, int reportMovement, int changeFixOnRest,
                                int nonMovementDuration, int movementDuration, int movementThreshold, int restFixInterval,
                                int restSendInterval, int movementDetectionMode, int movementSpeed,
                                int movementDistance, int movementSendNumber) {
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
        this.movementDetectionMode = movementDetectionMode;
        this.movementSpeed = movementSpeed;
        this.movementDistance = movementDistance;
        this.movementSendNumber = movementSendNumber;
    }
}

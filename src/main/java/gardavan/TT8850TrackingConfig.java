/*
 * Holds a device's tracking setting together with the transaction status and times of its last
 * send. makeConfigTrackingMessage turns it into key=value text and reads the package-private
 * motion fields directly, so that builder must stay in this package.
 */
package gardavan;

public class TT8850TrackingConfig {

    public int idDevice;
    public boolean enabled;
    /**
     * Sent as distanceInterval in the tracking message.
     */
    public int distance;
    public int checkInterval;
    public int sendInterval;
    public int restCheckInterval;
    public int restSendInterval;
    public String mode;
    public boolean discardNoFix;
    int movementDuration;
    int nonMovementDuration;
    int movementThreshold;
    boolean reportMovement;
    boolean reportNonMovement;
    /**
     * Sent under the key changeFixSendIntervalOnRest, without the s.
     */
    boolean changeFixSendIntervalsOnRest;
    boolean disableFRIOnRest;

    public String status;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    /**
     * The arguments take checkInterval before sendInterval, put distance and discardNoFix after
     * the rest intervals, and put sendTime and receiveTime before transactionId; this order
     * differs from the field declarations.
     */
    public TT8850TrackingConfig(int idDevice, boolean enabled, String mode, int checkInterval, int sendInterval, int restCheckInterval,
            int restSendInterval, int distance, boolean discardNoFix, int movementDuration, int nonMovementDuration, int movementThreshold,
            boolean reportMovement, boolean reportNonMovement, boolean changeFixSendIntervalsOnRest, boolean disableFRIOnRest,
            String status, long sendTime, long receiveTime, long transactionId) {
        this.idDevice = idDevice;
        this.enabled = enabled;
        this.mode = mode;
        this.checkInterval = checkInterval;
        this.sendInterval = sendInterval;
        this.restCheckInterval = restCheckInterval;
        this.restSendInterval = restSendInterval;
        this.distance = distance;
        this.discardNoFix = discardNoFix;
        this.movementDuration = movementDuration;
        this.nonMovementDuration = nonMovementDuration;
        this.movementThreshold = movementThreshold;
        this.reportMovement = reportMovement;
        this.reportNonMovement = reportNonMovement;
        this.changeFixSendIntervalsOnRest = changeFixSendIntervalsOnRest;
        this.disableFRIOnRest = disableFRIOnRest;

        this.status = status;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
        this.transactionId = transactionId;
    }
}

package micron.at3g;

//id, idDevice, externalId, text, retry, tries, insertedTime, lastTry_time, status, statusReason, statusTime
public class AT3GCommand {
    public int id;
    public int deviceId; //device_id of sent command
    public long externalId;
    public String command;
    /**
     * Per the retry comment, a resend loop depends on tries reaching -1, so tries can be negative.
     */
    public boolean retry; //if retry is true, the command will be resent until the "tries" column is -1
    public int tries;
    /**
     * The times are longs, most likely epoch milliseconds; 0 means the value was never set.
     */
    public long insertTime;
    public long lastTryTime;
    /**
     * status is free text, not an enum, so any comparison must match the exact wording.
     */
    public String status; //pending sending, sending. sent (successfully, no response), received with error
    // received (rejected), received, received (accepted)
    public String statusReason;
    public long statusTime;

    public AT3GCommand(int id,
                       int deviceId,
                       long externalId,
                       String command,
                       boolean retry,
                       int tries,
                       long insertTime,
                       long lastTryTime,
                       String status,
                       String statusReason,
                       long statusTime) {
        this.id = id;
        this.deviceId = deviceId;
        this.externalId = externalId;
        this.command = command;
        this.retry = retry;
        this.tries = tries;
        this.insertTime = insertTime;
        this.lastTryTime = lastTryTime;
        this.status = status;
        this.statusReason = statusReason;
        this.statusTime = statusTime;

    }
}

/*
 * Holds one command queued for a device together with its delivery bookkeeping: a retry flag, the
 * number of tries, the insert and last-try times, and a status with its reason and the time it was
 * set. The constructor copies every argument into the matching field.
 */
package elronex;

public class ST4340Command {
    public int id;
    public int deviceId;
    public long externalId;
    public String command;
    public boolean retry;
    public int tries;
    public long insertTime;
    public long lastTryTime;
    public String status;
    public String statusReason;
    public long statusTime;

    public ST4340Command(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTryTime, String status, String statusReason, long statusTime) {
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

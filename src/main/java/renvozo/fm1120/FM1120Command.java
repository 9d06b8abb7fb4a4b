/*
 * Records one command queued for a device. It keeps the command text, its retry flag and try
 * count, when it was inserted and last tried, and its current status with a reason and a time.
 */
package renvozo.fm1120;

public class FM1120Command {
    public int id;
    public int deviceId;
    /**
     * externalId is a separate long key, kept apart from the int id.
     */
    public long externalId;
    public String command;
    public boolean retry;
    public int tries;
    /**
     * insertTime, lastTryTime and statusTime are stored as the given long values, with no
     * conversion.
     */
    public long insertTime;
    public long lastTryTime;
    public String status;
    public String statusReason;
    public long statusTime;

    public FM1120Command(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTryTime, String status, String statusReason, long statusTime)
    {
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

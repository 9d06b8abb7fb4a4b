/*
 * Records one command for a device: its text, whether it may be retried, how many tries were made,
 * and the times it was inserted, last tried and given its current status and reason. The
 * constructor sets all eleven fields in field order.
 */
package cyradex;

public class GL500MCommand {
    public int id;
    public int deviceId;
    /**
     * A long external identifier, kept separate from the int id.
     */
    public long externalId;
    public String command;
    public boolean retry;
    public int tries;
    public long insertTime;
    public long lastTryTime;
    public String status;
    public String statusReason;
    public long statusTime;

    public GL500MCommand(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime,
                       long lastTryTime, String status, String statusReason, long statusTime) {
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

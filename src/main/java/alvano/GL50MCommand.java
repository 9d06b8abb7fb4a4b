/*
 * Holds one queued device command and its delivery state: the command text, whether it may be
 * retried, how many tries were made and when, and its latest status with reason and time. All
 * times are longs, and the lastTry argument is stored in lastTryTime.
 */
package alvano;

public class GL50MCommand {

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

    public GL50MCommand(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTry, String status,
                        String statusReason, long statusTime) {
        super();
        this.id = id;
        this.deviceId = deviceId;
        this.externalId = externalId;
        this.command = command;
        this.retry = retry;
        this.tries = tries;
        this.insertTime = insertTime;
        this.lastTryTime = lastTry;
        this.status = status;
        this.statusReason = statusReason;
        this.statusTime = statusTime;
    }

}

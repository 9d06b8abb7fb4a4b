/*
 * Represents one command string for a device together with its delivery bookkeeping: an internal
 * id, an externalId, whether it may be retried, how many tries were made, and a status text with
 * its reason and time. The constructor copies all eleven values as given. The three time fields
 * are plain longs that are stored without conversion.
 */
package mitaro;

public class GV500Command {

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


    public GV500Command(int id, int deviceId, long externalId, String command, boolean retry, int tries,
                        long insertTime, long lastTryTime, String status, String statusReason, long statusTime) {
        super();

        this.id = id;
        this.deviceId = deviceId;
        this.externalId = externalId;
        this. command =  command;
        this.retry = retry;
        this.tries = tries;
        this.insertTime = insertTime;
        this.lastTryTime = lastTryTime;
        this.status = status;
        this.statusReason = statusReason;
        this.statusTime = statusTime;

    }

}

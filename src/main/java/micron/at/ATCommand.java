/*
 * Holds one command for a device: its text, an external id, a retry flag, a try count and a status
 * string with its reason. Its insert, last-try and status times are each stored as a long. The
 * constructor copies all eleven arguments in field order.
 */
package micron.at;

public class ATCommand {
    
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

    public ATCommand(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTryTime, String status, String statusReason, long statusTime) {
        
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

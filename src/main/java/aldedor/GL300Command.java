/*
 * Holds one command queued for a device: its text, retry flag and try count, the times it was
 * inserted and last tried, and its latest status, reason and status time. The constructor copies
 * all eleven values unchanged, in field order.
 */
package aldedor;

public class GL300Command {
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
	
	

	public GL300Command(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTryTime, 
        String status, String statusReason, long statusTime) {
        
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

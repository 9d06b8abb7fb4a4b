/*
 * Records one command for a device with its text and external id, a retry flag and try count, the
 * insert and last-try times, and a status with its reason and time. All times are stored as long
 * values.
 */
package selrador;

public class GV300Command {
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

	public GV300Command(int id, int deviceId, long externalId, String command, boolean retry, int tries, long insertTime, long lastTryTime,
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

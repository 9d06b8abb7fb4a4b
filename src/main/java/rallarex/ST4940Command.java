/*
 * Records one command queued for a device. It keeps the command text, the retry flag and try
 * count, the insert and last-try times as long values, and its status, reason and status time.
 */
package rallarex;

public class ST4940Command {
	public int id, deviceId;
	public long externalId;
	public String command;
	public boolean retry;
	public int tries;
	public long insertTime, lastTryTime;
	public String status, statusReason;
	public long statusTime;

	public ST4940Command(int id, int deviceId, long externalId, String command, boolean retry,
			int tries, long insertTime, long lastTryTime, String status, String statusReason,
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

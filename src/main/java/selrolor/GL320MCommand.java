/*
 * Holds one command queued for a device, with its retry flag and try count, when it was inserted
 * and last tried, and its status, reason and status time.
 */
package selrolor;

public class GL320MCommand {
	
	public int id;
	public int deviceId;
	
	/**
	 * Supplied id that will be sent to the device, 
	 * instead of the automatically generated internal id.
	 */
	public long externalId;
	
	public String command;
	
	public boolean retry;
	public int tries;
	
	public long insertTime, lastTryTime;
	
	public String status;
	
	public String statusReason;
	
	/** TimeMillis */
	public long statusTime;
	
	/**
	 * Copies all eleven arguments unchanged; no field is derived.
	 */
	public GL320MCommand(int id, int deviceId,
			long externalId, String command,
			boolean retry, int tries, long insertTime, long lastTryTime,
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

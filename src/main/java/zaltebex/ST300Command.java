/*
 * Holds one command for a device, together with its dispatch record (retry flag, try count, insert
 * and last try times) and its status, reason and status time. The only constructor sets every
 * field, and nothing in this class checks or changes them afterwards.
 */
package zaltebex;

public class ST300Command{
	
	//Command
	public int id;
	public int deviceId;
	/**
	 * externalId is a long and is kept apart from the int id.
	 */
	public long externalId;
	public String command;
	
	//Dispatch
	public boolean retry;
	public int tries;
	public long insertTime;
	public long lastTryTime;
	
	//Status
	public String status;
	public String statusReason;
	public long statusTime;
	
	public ST300Command(
		int id,
		int deviceId,
		long externalId,
		String command,
		
		boolean retry,
		int tries,
		long insertTime,
		long lastTryTime,
		
		String status,
		String statusReason,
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

/*
 * Represents one command queued for a device together with its delivery bookkeeping: a retry flag,
 * a try count, insert, last-try and status times as longs, and status text with its reason. The
 * constructor copies every argument as given, with no checks.
 */
package zenlato;

public class ST4950Command {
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
	
	public ST4950Command(int id, int deviceId, long externalId, String command,
            boolean retry, int tries, long insertTime, long lastTryTime,
            String status, String statusReason, long statusTime) 
	{
		this.id = id;
		this.deviceId  = deviceId;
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

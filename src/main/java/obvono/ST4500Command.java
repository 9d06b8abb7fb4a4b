/*
 * Plain record of one command for a device: its text, an external id, retry flag and try count,
 * insert, last-try and status times as long values, and a status with its reason. The constructor
 * copies all eleven arguments into public fields.
 */
package obvono;

public class ST4500Command
{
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

	public ST4500Command (int id_, int deviceId_, long externalId_, String command_, boolean retry_, int tries_, long insertTime_, long lastTryTime_, String status_, String statusReason_, long statusTime_)
	{
		id = id_;
		deviceId = deviceId_;
		externalId = externalId_;
		command = command_;
		retry = retry_;
		tries = tries_;
		insertTime = insertTime_;
		lastTryTime = lastTryTime_;
		status = status_;
		statusReason = statusReason_;
		statusTime = statusTime_;
	}
}

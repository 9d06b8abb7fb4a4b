/*
 * Plain holder of a device's total distance reading, with last read time, transaction status and
 * id, and send and receive times; the constructor copies each argument into its field.
 */
package obvono;

public class ST4500DistanceMeterInfo
{
	public int idDevice;
	public long totalDistance;
	public long lastRead;
	public int transactionStatus;
	public long transactionId;
	public long sendTime;
	public long receiveTime;
	
	public ST4500DistanceMeterInfo(int idDevice_, long totalDistance_, long lastRead_, int transactionStatus_, long transactionId_, long sendTime_, long receiveTime_)
	{
		idDevice = idDevice_;
		lastRead = lastRead_;
		transactionId = transactionId_;
		transactionStatus = transactionStatus_;
		totalDistance = totalDistance_;
		sendTime = sendTime_;
		receiveTime = receiveTime_;
	}
}

package selrolor;

/**
 * Object to represent the information of the Distance Meter of a GL320M.
 * 
 *
 */
public class GL320MDistanceMeterInfo {
	
	/** Primary key of the DEVICES table */
	public int idDevice;
	public long lastRead;
	
	public int transactionStatus;
	
	public long transactionId;
	
	public long sendTime;
	
	public long receiveTime;
	
	public long totalDistance;
	
	/**
	 * Creator of object to represent the information of the Distance Meter of a GL320M
	 * 
	 * @param idDevice Primary key of the DEVICES table
	 * @param lastRead Last time Distance meter was read 
	 */
	public GL320MDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
		// The parameter order (totalDistance before lastRead) differs from the Javadoc, which
		// lists only idDevice and lastRead.
		this.idDevice = idDevice;
		this.lastRead = lastRead;
		
		this.transactionId = transactionId;
		this.transactionStatus = transactionStatus;
		this.totalDistance = totalDistance;
		this.sendTime = sendTime;
		this.receiveTime = receiveTime;
	}
}

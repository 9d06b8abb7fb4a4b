/*
 * Holds a device's distance-meter state: the accumulated distance and the last read value. It also
 * keeps the id and status of a transaction together with its send and receive times.
 */
package dalvaRia;

public class DalvaRiaDistanceMeterInfo {

	public  int idDevice;
    public long totalDistance;
    public long lastRead;
    
    /**
     * The status and the send and receive times are kept as raw numbers, and nothing here checks
     * that receiveTime is later than sendTime.
     */
    public int transactionStatus;
    
    public long transactionId;
    
    public long sendTime;
    public long receiveTime;
    
    public DalvaRiaDistanceMeterInfo(int idDevice, 
    		long totalDistance, 
    		long lastRead,
    		int transactionStatus,
    		long transactionId,
    		long sendTime,
    		long receiveTime
    )
    {
    	this.idDevice= idDevice;
        this.lastRead= lastRead;
        
        this.transactionId= transactionId;
        this.transactionStatus= transactionStatus;
    	this.totalDistance= totalDistance;
    	this.sendTime= sendTime;
    	this.receiveTime= receiveTime;
    }

}

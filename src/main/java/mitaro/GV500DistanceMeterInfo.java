/*
 * Holds a device's distance meter state: totalDistance, lastRead, and the status, id, send time
 * and receive time of a transaction.
 */
package mitaro;

public class GV500DistanceMeterInfo {

    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    /**
     * Assignment order differs from argument order, but all seven arguments are stored in their
     * matching fields.
     */
    public GV500DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime){

        super();

        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }
}

/*
 * Holds a device's total distance and last read value, together with a transaction's status, id,
 * send time and receive time. The constructor sets all seven fields; it assigns them in a
 * different order from the parameters, which does not change the result.
 */
package cyradex;

public class GL500MDistanceMeterInfo {
    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;


    public GL500MDistanceMeterInfo(int idDevice, long totalDistance, long lastRead,
                                 int transactionStatus, long transactionId, long sendTime,
                                 long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }
}

/*
 * Holds a device's total distance with the state of its last read transaction: status, id, send
 * and receive times. Assignments run in a different order than the parameters, but each argument
 * reaches its matching field.
 */
package norlalin;

public class GV75MDistanceMeterInfo {
    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    public GV75MDistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
        this.idDevice = idDevice;
        this.lastRead = lastRead;
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.totalDistance = totalDistance;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
    }
}

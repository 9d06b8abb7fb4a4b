/*
 * Record of a device's total distance and last read value, plus the status, id, send time and
 * receive time of a transaction, all set by one constructor.
 */
package mivevel;

public class GMT100DistanceMeterInfo {

    public int idDevice;
    public long totalDistance;
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;

    public GMT100DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime) {
        this.idDevice=idDevice;
        this.lastRead=lastRead;
        this.transactionId=transactionId;
        this.transactionStatus=transactionStatus;
        this.totalDistance=totalDistance;
        this.sendTime=sendTime;
        this.receiveTime=receiveTime;
    }
}

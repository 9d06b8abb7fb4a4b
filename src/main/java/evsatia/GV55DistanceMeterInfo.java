/*
 * Holds a device's total distance since the last reset and the last read time. It also holds a
 * transaction id and status with send and receive times in millis.
 */
package evsatia;

public class GV55DistanceMeterInfo{
    public int idDevice;
    public long totalDistance; // since last reset
    public long lastRead;
    public int transactionStatus;
    public long transactionId;
    public long sendTime;
    public long receiveTime;
    public GV55DistanceMeterInfo(int idDevice, long totalDistance, long lastRead, int transactionStatus, long transactionId, long sendTime, long receiveTime){
        this.idDevice=idDevice;
        this.lastRead=lastRead;
        this.transactionId=transactionId;
        this.transactionStatus=transactionStatus;
        this.totalDistance=totalDistance;
        this.sendTime=sendTime;
        this.receiveTime=receiveTime;
    }
}

/*
 * Holds one command for a device together with its delivery record: retry flag, try count, insert
 * and last-try times, and a status with reason and time. The single constructor takes its eleven
 * arguments in the same order as the fields and copies each one.
 */
package oigo.ar2g;

public class AR2GCommand {
	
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
     
     public AR2GCommand(int id, int deviceId, long externalId, String command, boolean retry,
    		     int tries, long insertTime, long lastTryTime, String status, String statusReason, 
    		     long statusTime){
    	 this.id = id;
    	 this.deviceId = deviceId;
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

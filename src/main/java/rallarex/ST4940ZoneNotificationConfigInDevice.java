/*
 * Pairs a device and a zone with arrive and leave values; the constructor takes zoneId second,
 * before arrive and leave.
 */
package rallarex;

public class ST4940ZoneNotificationConfigInDevice {
	 public int deviceId; 
	 public int arrive; 
	 public int leave; 
	 public int zoneId; 
	 
	 public ST4940ZoneNotificationConfigInDevice(int deviceId,int zoneId,int arrive, int leave )
	 {
		 this.deviceId = deviceId;
		 this.arrive = arrive;
		 this.leave = leave;
		 this.zoneId = zoneId;
	 }
	 
}

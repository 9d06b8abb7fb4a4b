/*
 * Minimal zone record holding only device, zone and the arrive/leave flags; the constructor takes
 * zoneId before arrive and leave.
 */
package micron.at3g;

public class AT3GZoneNotificationConfigInDevice {
		public int deviceId; 
		public int arrive;
		public int leave;
                public int zoneId;
		
		public AT3GZoneNotificationConfigInDevice(int deviceId, int zoneId, int arrive, int leave )
		{
			this.deviceId=deviceId;
			this.arrive=arrive; this.leave=leave; this.zoneId=zoneId;
		}
}

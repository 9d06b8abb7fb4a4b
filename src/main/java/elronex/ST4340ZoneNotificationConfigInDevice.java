/*
 * Holds a device's arrive and leave values for one zone; the constructor takes zoneId_ second,
 * before arrive_ and leave_.
 */
package elronex;

public class ST4340ZoneNotificationConfigInDevice
{
	public int deviceId;
	public int arrive;
	public int leave;	
	public int zoneId;
		
	public ST4340ZoneNotificationConfigInDevice(int deviceId_, int zoneId_, int arrive_, int leave_)
	{
		deviceId = deviceId_;
		arrive = arrive_;
		leave = leave_;
		zoneId = zoneId_;
	}
}

/*
 * Holds a device's speed alert settings; the constructor stores each value unchanged, without
 * checking ranges or units.
 */
package zaltebex;

public class ST300SpeedAlertConfig {
	public int idDevice;
	public int enabled;
	public int maxSpeed;
	public int speedToShow;
	public String unitsToShow;	
	
	public ST300SpeedAlertConfig(int inIdDevice, int inEnabled, int inMaxSpeed, int inSpeedToShow, String inUnitsToShow) 
	{
		idDevice = inIdDevice;
		enabled = inEnabled;
		maxSpeed = inMaxSpeed;
		speedToShow  = inSpeedToShow;
		unitsToShow = inUnitsToShow;
	}
}

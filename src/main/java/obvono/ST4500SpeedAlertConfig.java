/*
 * Holds a device's speed alert settings, which the constructor copies unchanged into public
 * fields.
 */
package obvono;

public class ST4500SpeedAlertConfig {
	public int idDevice;
	public int enabled;
	public int maxSpeed;
	public int speedToShow;
	public String unitsToShow;
	
	
	public ST4500SpeedAlertConfig(int idDevice, int enabled, int maxSpeed,int speedToShow, String unitsToShow){
		this.idDevice=idDevice;
		this.enabled=enabled;
		this.maxSpeed=maxSpeed;
		this.speedToShow=speedToShow;
		this.unitsToShow=unitsToShow;
	}
	
	
}

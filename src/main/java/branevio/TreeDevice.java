/*
 * A tree node under parentId for a client that holds either a device or a zone. Each constructor
 * sets one of them and leaves the other null.
 */
package branevio;

public class TreeDevice {
	public int elementId;
	public int parentId;
	public int clientId; 
	public DeviceInfo deviceInfo;
	public GarneTroUserZone zoneInfo;
	
	public TreeDevice(int elementId,int parentId,int clientId,DeviceInfo deviceInfo){
		this.elementId=elementId;
		this.parentId=parentId;
		this.clientId=clientId;
		this.deviceInfo=deviceInfo;
	}
	
	public TreeDevice(int elementId,int parentId,int clientId,GarneTroUserZone zoneInfo){
		this.elementId=elementId;
		this.parentId=parentId;
		this.clientId=clientId;
		this.zoneInfo=zoneInfo;
	}
	
}

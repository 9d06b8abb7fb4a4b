/*
 * Records one named resource value for a device, together with the time it belongs to.
 */
package branevio;

public class ResourceInfo  {
	
	
	public int deviceId;
	public String resourceName;
	public String resourceValue;
	public long timeMillis;
	
	public ResourceInfo(int deviceId,String resourceName,String resourceValue,long timeMillis){
		this.deviceId=deviceId;
		this.resourceName=resourceName;
		this.resourceValue=resourceValue;
		this.timeMillis=timeMillis;
		
	}
}

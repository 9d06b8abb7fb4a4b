/*
 * Pairs a status record id with the device it refers to; the constructor sets both.
 */
package branevio;

public class CheckDeviceResourcesStatus {
     public int id;
     public int deviceId;
     
     public CheckDeviceResourcesStatus(int id, int deviceId){
        this.id = id;
        this.deviceId = deviceId;
    }  
   
    
}

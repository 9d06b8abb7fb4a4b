/*
 * Holds one device location record in public fields. The short constructor fills only id, name and
 * lang_key, so deviceId, comments and timeMillisUTC keep their defaults.
 */
package branevio;

public class AdminDeviceLocation {
    public int id;
    public String name;
    public String lang_key;
    public int deviceId;
    public String comments;
    public long timeMillisUTC;
   
    public AdminDeviceLocation(int id, String name, String lang_key){
        this.id = id;
        this.name = name;
        this.lang_key = lang_key;
    }
    
     /**
      * The full form adds the device, time and comments. Its parameter order differs from the
      * field order: deviceId comes first and id fourth.
      */
     public AdminDeviceLocation(int deviceId, long timeMillisUTC, String comments, int id, String name, String lang_key){
        this.deviceId = deviceId;
        this.timeMillisUTC = timeMillisUTC;
        this.comments = comments;
        this.id = id;
        this.name = name;
        this.lang_key = lang_key;
    }
   
}

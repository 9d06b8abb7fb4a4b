/*
 * Holds one result row linking a route, template, zone, device and user, with in and out flags and
 * the in and out times, each kept as a Long millisecond value and as text. The two constructors
 * set the same core fields. The longer one also fills the zone, template, device and route names.
 * All fields are public and can be changed after construction.
 */
package midaza;

public class ResultsTemplates {

    public Integer idRoute,idTemplate,idZone,idDevice,userId;
    public boolean in,out;
    public Long inDateMillis,outDateMillis;
    public String inDateString,outDateString,zoneName,templateName,deviceName,routeName;

    /**
     * Leaves zoneName, templateName, deviceName and routeName null, so code that reads names needs
     * objects built with the longer constructor.
     */
    public ResultsTemplates(Integer idRoute, Integer idTemplate, Integer idZone, Integer idDevice, boolean in, boolean out, Long inDateMillis, Long outDateMillis, String inDateString, String outDateString, Integer userId){
        this.idRoute = idRoute;
        this.idTemplate = idTemplate;
        this.idDevice = idDevice;
        this.idZone = idZone;
        this.in = in;
        this.out = out;
        this.inDateMillis = inDateMillis;
        this.outDateMillis = outDateMillis;
        this.inDateString = inDateString;
        this.outDateString = outDateString;
        this.userId = userId;
    }

    /**
     * Parameter order is idZone then idDevice, matching the shorter constructor. The four display
     * names come last, after userId.
     */
    public ResultsTemplates(Integer idRoute, Integer idTemplate, Integer idZone, Integer idDevice, boolean in, boolean out, Long inDateMillis, Long outDateMillis, String inDateString, String outDateString, Integer userId,String zoneName,String templateName,String deviceName,String routeName){
        this.idRoute = idRoute;
        this.idTemplate = idTemplate;
        this.idDevice = idDevice;
        this.idZone = idZone;
        this.in = in;
        this.out = out;
        this.inDateMillis = inDateMillis;
        this.outDateMillis = outDateMillis;
        this.inDateString = inDateString;
        this.outDateString = outDateString;
        this.userId = userId;
        this.zoneName = zoneName;
        this.templateName = templateName;
        this.deviceName = deviceName;
        this.routeName = routeName;
    }
}

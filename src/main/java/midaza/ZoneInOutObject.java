/*
 * Records one zone of a template for a specific device, with its order and name. A single
 * primitive inOut flag is always set by the constructor.
 */
package midaza;

public class ZoneInOutObject {
    
    public Integer idZone,order,idTemplate,idDevice;
    public boolean inOut;
    public String zoneName;

    public ZoneInOutObject(Integer idTemplate, Integer idZone, Integer order, Integer idDevice,boolean inOut, String zoneName){
        this.idTemplate = idTemplate;
        this.idZone = idZone;
        this.order = order;
        this.idDevice = idDevice;
        this.inOut = inOut;
        this.zoneName = zoneName;
    }
}

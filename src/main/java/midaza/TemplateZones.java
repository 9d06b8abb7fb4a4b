/*
 * Holds one zone's place in a template: template id, zone id, order value and zone name. The
 * four-argument constructor leaves latitude, longitude and radius null. The seven-argument one
 * also fills these position fields.
 */
package midaza;

public class TemplateZones {

    /**
     * These are boxed Integers, so a field a constructor skips reads as null, not 0.
     */
    public Integer idZone,order,idTemplate,radius;
    public Float latitude,longitude;
    public String zoneName;

    public TemplateZones(Integer idTemplate, Integer idZone,Integer order, String zoneName){
        this.idTemplate = idTemplate;
        this.idZone = idZone;
        this.order = order;
        this.zoneName = zoneName;
    }

    public TemplateZones(Integer idTemplate, Integer idZone, Integer order, Float latitude, Float longitude,Integer radius, String zoneName){
        this.idTemplate = idTemplate;
        this.idZone = idZone;
        this.order = order;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.zoneName = zoneName;
    }
}

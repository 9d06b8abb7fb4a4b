/*
 * Describes a convoy whose device list and start date are held as plain strings; distance is a
 * boxed Integer and may be null.
 */
package branevio;

public class ConvoyInfo {

    public int convoyId;
    public String name;
    public String devices;
    public String startDate;
    public Integer distance;

    public ConvoyInfo(int convoyId, String name, String devices, String startDate, Integer distance) {
        this.convoyId = convoyId;
        this.name = name;
        this.devices = devices;
        this.startDate = startDate;
        this.distance = distance;
    }
}

/*
 * Auto-answer settings for one device; the constructor takes phones before numberOfRings, the
 * reverse of the field order.
 */
package mivevel;

public class GMT100AutoAnswerCallConfig {

    public int idDevice;
    public int enabled;
    public int numberOfRings;
    public String phones;

    public GMT100AutoAnswerCallConfig(int idDevice, int enabled, String phones, int numberOfRings){
        this.idDevice=idDevice;
        this.enabled=enabled;
        this.phones=phones;
        this.numberOfRings=numberOfRings;
    }

}

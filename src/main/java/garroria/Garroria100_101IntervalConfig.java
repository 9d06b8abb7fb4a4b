/*
 * Carries one device's reporting intervals and a configuration name as public fields, each set
 * once by the constructor and copied from it unchanged.
 */
package garroria;

/**
 * Contenedora de datos de una configuracion de intervalo
 */
public class Garroria100_101IntervalConfig{
    public int iddevice;
    public int keepAliveInterval;
    public int GPSInterval;
    /**
     * Stored separately from GPSInterval. The constructor takes both in the same order as the
     * fields are declared.
     */
    public int GPSIntervalWhenCovered;
    public String configurationName;
    
    public Garroria100_101IntervalConfig(int iddevice, int keepAliveInterval, int GPSInterval, int GPSIntervalWhenCovered, String configurationName){
        this.iddevice = iddevice;
        this.keepAliveInterval = keepAliveInterval;
        this.GPSInterval = GPSInterval;
        this.GPSIntervalWhenCovered = GPSIntervalWhenCovered;
        this.configurationName = configurationName;
    }
}

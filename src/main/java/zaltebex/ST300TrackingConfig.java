package zaltebex;

/*This class represents the tracking configuration for a ST300 device*/
public class ST300TrackingConfig {
    /*The id of the device*/
    public int idDevice;
    /*0 means disabled*/
    public int enabled;
    /*in seconds*/
    public int parkInterval;
    /*in seconds*/
    public int driveInterval;
    /*in meters*/
    public int distance;
    /*in seconds*/
    public int emergencyInterval;
    /*in degrees*/
    public int headingChange;

    /*Standard constructor*/
    public ST300TrackingConfig(int idDevice, int isEnabled, int driveInterval, int parkInterval, int emergencyInterval, int distance, int headingChange) {
        // Constructor parameter order differs from field order: driveInterval comes before
        // parkInterval, and emergencyInterval before distance. Callers must follow the parameter
        // list, not the field list.
        this.idDevice = idDevice;
        this.enabled = isEnabled;
        this.driveInterval = driveInterval;
        this.parkInterval = parkInterval;
        this.distance = distance;
        this.emergencyInterval = emergencyInterval;
        this.headingChange = headingChange;
    }
}

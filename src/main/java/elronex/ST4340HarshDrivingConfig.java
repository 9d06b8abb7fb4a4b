package elronex;

/**
 *This class represents the harsh driving configuration settings for a device
 */
public class ST4340HarshDrivingConfig {
    /*The id of the device*/
    public int idDevice;
    /**
     * Nonzero means enabled. It is filled from the isEnabled parameter.
     */
    public int enabled;
    /*Threshold for speed*/
    public int baseSpeed;
    /*Threshold for front acceleration event*/
    public int fastAccel;
    /*Threshold for the harsh brake*/
    public int harshBrake;
    /*Threshold for angular acceleration*/
    public int sharpTurn;
    /*Threshold for over speed*/
    public int overSpeed;

    /*Standard constructor*/
    public ST4340HarshDrivingConfig( int idDevice, int isEnabled, int baseSpeed, int fastAccel, int harshBrake, int sharpTurn, int overSpeed) {
        this.idDevice = idDevice;
        this.enabled = isEnabled;
        this.baseSpeed = baseSpeed;
        this.fastAccel = fastAccel;
        this.harshBrake = harshBrake;
        this.sharpTurn = sharpTurn;
        this.overSpeed = overSpeed;
    }
}

/*
 * Holds the ignition detection settings of a device: an enabled flag, a mode, on and off delays, a
 * threshold, delay and percent for each direction, and viv_high and viv_low stored as strings.
 * Each field has an initializer, but initializers run before the constructor body, and the only
 * constructor then replaces every field. So the defaults never survive construction; they only
 * document typical values.
 */
package elronex;

/**
 * Class representing the ignition sensor configuration of a device.
 */
public class ST4340IgnitionSensorConfig {
    public int deviceId;    //the id of the device
    public int enabled;
    public int ignitionMode=1;
    public int ignition_off_delay =10;
    public int ignition_on_delay =5;
    public int vim_on_threshold =5;
    public int vim_on_delay =10;
    public int vim_on_percent =70;
    public int vim_off_threshold =5;
    public int vim_off_delay =10;
    public int vim_off_percent =70;
    /**
     * Both string values default to "0.00", a decimal with two places.
     */
    public String viv_high="0.00";
    public String viv_low="0.00";


    /**
     * This is the standard constructor of the class
     * */
    public ST4340IgnitionSensorConfig(int deviceId, int enabled, int ignition_mode, int ignition_off_delay, int ignition_on_delay, int vim_on_threshold, int vim_on_delay, int vim_on_percent, int vim_off_threshold, int vim_off_delay, int vim_off_percent, String viv_high, String viv_low) {
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.ignitionMode = ignition_mode;
        this.ignition_off_delay = ignition_off_delay;
        this.ignition_on_delay = ignition_on_delay;
        this.vim_on_threshold = vim_on_threshold;
        this.vim_on_delay = vim_on_delay;
        this.vim_on_percent = vim_on_percent;
        this.vim_off_threshold = vim_off_threshold;
        this.vim_off_delay = vim_off_delay;
        this.vim_off_percent = vim_off_percent;
        this.viv_high = viv_high;
        this.viv_low = viv_low;
    }
}

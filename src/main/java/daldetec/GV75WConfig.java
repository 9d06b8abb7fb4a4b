package daldetec;

/**
 * Device level settings.
 */
public class GV75WConfig {
    public int gtinfInterval;
    public int ignitionByMotion;

    /**
     * The sleepTime argument is stored as gtinfInterval.
     */
    public GV75WConfig(int sleepTime, int ignitionByMotion) {
        this.gtinfInterval = sleepTime;
        this.ignitionByMotion = ignitionByMotion;
    }
}

/*
 * Pairs a device's GTINF interval with its ignition-by-motion setting, both plain ints.
 */
package daldetec;

public class GV75WConfig {
    public int gtinfInterval;
    public int ignitionByMotion;

    public GV75WConfig(int gtinfInterval, int ignitionByMotion) {
        this.gtinfInterval = gtinfInterval;
        this.ignitionByMotion = ignitionByMotion;
    }
}

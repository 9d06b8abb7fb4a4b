/*
 * Pairs two int settings of one device, gtinfInterval and ignitionByMotion, copied unchanged by
 * the constructor.
 */
package norlalin;

public class GV75MConfig {
    public int gtinfInterval;
    public int ignitionByMotion;

    public GV75MConfig(int gtinfInterval, int ignitionByMotion) {
        this.gtinfInterval = gtinfInterval;
        this.ignitionByMotion = ignitionByMotion;
    }
}

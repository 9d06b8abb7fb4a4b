/*
 * Pairs a device's gtinfInterval with its ignitionByMotion setting, both plain ints.
 */
package privevia;

public class GV500MConfig {
    public int gtinfInterval;
    public int ignitionByMotion;

    public GV500MConfig(int gtinfInterval, int ignitionByMotion){
        this.gtinfInterval = gtinfInterval;
        this.ignitionByMotion = ignitionByMotion;
    }


}

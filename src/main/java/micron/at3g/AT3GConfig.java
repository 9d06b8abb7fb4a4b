/*
 * Wraps a single setting, gtinfInterval, given in seconds.
 */
package micron.at3g;

public class AT3GConfig {
    public int gtinfInterval; //in seconds

    public AT3GConfig(int gtinfInterval) {
        this.gtinfInterval = gtinfInterval;
    }
}

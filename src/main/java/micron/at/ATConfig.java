/*
 * Wraps a single int, gtinfInterval, set once through the constructor.
 */
package micron.at;

public class ATConfig {
    
    public int gtinfInterval;
    
    public ATConfig(int gtinfInterval){
        this.gtinfInterval = gtinfInterval;
    }
}

/*
 * Holds three device-wide settings, gtinfInterval, ledBehavior and a delay value, as ints set once
 * by the constructor.
 */
package mirivio;

public class GL300WConfig {
    public int gtinfInterval;
    public int ledBehavior;
    public int fixDelay;

    public GL300WConfig(int gtinfInterval, int ledBehavior, int fixDelay) {
        this.gtinfInterval = gtinfInterval;
        this.ledBehavior = ledBehavior;
        this.fixDelay = fixDelay;
    }
}

/*
 * Holds three int device settings, gtinfInterval, ledBehavior and fixDelay, all set by the
 * constructor.
 */
package cyradex;

public class GL500MConfig {
    public int gtinfInterval;
    public int ledBehavior;
    public int fixDelay;

    public GL500MConfig(int gtinfInterval, int ledBehavior, int fixDelay) {
        this.gtinfInterval = gtinfInterval;
        this.ledBehavior = ledBehavior;
        this.fixDelay = fixDelay;
    }
}

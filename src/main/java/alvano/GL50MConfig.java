/*
 * Holds three general device settings as ints: a GTINF report interval, LED behavior and a fix
 * delay.
 */
package alvano;

public class GL50MConfig {

	public int gtinfInterval;
	public int ledBehavior;
	public int fixDelay;
	
	public GL50MConfig(int gtinfInterval, int ledBehavior, int fixDelay) {
		
		super();
		this.gtinfInterval = gtinfInterval;
		this.ledBehavior = ledBehavior;
		this.fixDelay = fixDelay;

	}
	
}

/*
 * Groups three int device settings, gtinfInterval, ledBehavior and fixDelay, copied as given.
 */
package melvabex;

public class GL300MConfig {

	public int gtinfInterval;
	public int ledBehavior;
	public int fixDelay;
	
	public GL300MConfig(int gtinfInterval, int ledBehavior, int fixDelay){
		this.gtinfInterval = gtinfInterval;
		this.ledBehavior = ledBehavior;
		this.fixDelay = fixDelay;
	}
	
}

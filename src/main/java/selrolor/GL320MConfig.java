package selrolor;

/**
 * Object to represent the basic configuration of a GL320M.
 * 
 *
 */
public class GL320MConfig {
	/** Current time interval of GTINF report cyclically in PWR OFF state  */
	public int gtinfInterval;
	
	/** Current operation state of Off LED behavior */
	public int ledBehavior;
	
	/** Current operation state of GPS delay */
	public int fixDelay;
	
	/**
	 * Creator of object to represent the basic configuration of a GL320M 
	 * 
	 * @param gtinfInterval Current time interval of GTINF report cyclically in PWR OFF state 
	 * @param ledBehavior Current operation state of Off LED behavior
	 * @param fixDelay Current operation state of GPS delay
	 */
	public GL320MConfig(int gtinfInterval, int ledBehavior, int fixDelay) {
		// Values are stored with no range check; the meaning of each integer code is defined by
		// the device settings.
		this.gtinfInterval = gtinfInterval;
		this.ledBehavior = ledBehavior;
		this.fixDelay = fixDelay;
	}
}

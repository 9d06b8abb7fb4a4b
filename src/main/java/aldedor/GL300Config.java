/*
 * Holds three device settings, the GTINF report interval and two mask strings, copied as given.
 */
package aldedor;

public class GL300Config {
	
	public int gtinfInterval;
	public String appendFRIMask;
	public String eventMask;
	public GL300Config(int gtinfInterval, String appendFRIMask, String eventMask) {
		this.gtinfInterval = gtinfInterval;
		this.appendFRIMask = appendFRIMask;
		this.eventMask = eventMask;
	}
}

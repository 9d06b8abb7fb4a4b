/*
 * Holds a profile name paired with a long time value, both public.
 */
package alvano;

public class GL50MProfile {
	
	public String profileName;
	public long time;
	
	public GL50MProfile(String profileName, long time) {
		this.profileName = profileName;
		this.time = time;
	}
}

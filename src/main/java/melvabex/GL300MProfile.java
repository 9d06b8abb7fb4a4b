/*
 * Pairs a profile name with a long time value, both copied unchanged.
 */
package melvabex;

public class GL300MProfile {

	public String profileName;
	public long time;
	
	public GL300MProfile(String profileName, long time){
		this.profileName = profileName;
		this.time = time;
	}

}

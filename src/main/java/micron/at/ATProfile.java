/*
 * Pairs a profile name with a long time value and nothing more.
 */
package micron.at;

public class ATProfile{

	public String profileName;
	public long time;
	
	public ATProfile(String profileName, long time){
		
		this.profileName=profileName;
		this.time=time;
	}
}

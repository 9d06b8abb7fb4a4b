/*
 * Pairs a profile name with a long time value, both set once by the constructor and left public.
 */
package mirivio;

public class GL300WProfile {
    
    public String profileName;
    public long time;
    
    public GL300WProfile(String profileName, long time){
        this.profileName = profileName;
        this.time = time;
    }

}

/*
 * Pairs a profile name with a long time value, both public and set once by the constructor.
 */
package cyradex;

public class GL500MProfile {

    public String profileName;
    public long time;

    public GL500MProfile(String profileName, long time) {
        this.profileName = profileName;
        this.time = time;
    }
}

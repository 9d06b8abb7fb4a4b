/*
 * Pairs a profile name with a long time value, both set once by the constructor.
 */
package selrolor;

public class GL320MProfile {

    public String profileName;

    public long time;

    public GL320MProfile(String profileName, long time) {
        this.profileName = profileName;
        this.time = time;
    }

}

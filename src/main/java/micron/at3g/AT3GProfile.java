package micron.at3g;

/**
 * Named profile with a set time; the inline note marks 0 as no time set.
 */
public class AT3GProfile {
    public String profileName;
    public long time; //could be 0000 = no time was set

    public AT3GProfile(String profileName, long time) {
        this.profileName = profileName;
        this.time = time;
    }
}

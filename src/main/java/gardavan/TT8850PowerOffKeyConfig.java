/*
 * Holds one flag saying whether the power-off key setting is enabled.
 */
package gardavan;

public class TT8850PowerOffKeyConfig {
    public boolean enabled;

    public TT8850PowerOffKeyConfig(boolean enabled) {
        this.enabled = enabled;
    }

}

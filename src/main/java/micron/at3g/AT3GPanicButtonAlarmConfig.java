/*
 * Declares AT3GPanicButtonAlarmConfig with no fields or constructors of its own.
 */
package micron.at3g;

public class AT3GPanicButtonAlarmConfig {
}

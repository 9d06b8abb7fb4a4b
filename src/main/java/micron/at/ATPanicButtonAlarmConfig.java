/*
 * Declares a public class that has no fields, constructors or methods.
 */
package micron.at;

public class ATPanicButtonAlarmConfig {
}

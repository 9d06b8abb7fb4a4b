/*
 * Declares a class with no fields or methods.
 */
package selrador;

public class GV300PanicButtonAlarmConfig {
}

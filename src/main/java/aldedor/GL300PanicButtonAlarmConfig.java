/*
 * Declares an empty class with no fields or methods.
 */
package aldedor;

public class GL300PanicButtonAlarmConfig {
}

/*
 * Declares an empty type, with no fields or methods.
 */
package selrolor;

public class GL320MPanicButtonAlarmConfig {
}

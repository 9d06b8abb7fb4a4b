/*
 * Declares a public class that has no fields or methods.
 */
package mivanex;

public class GL200PanicButtonAlarmConfig {
}

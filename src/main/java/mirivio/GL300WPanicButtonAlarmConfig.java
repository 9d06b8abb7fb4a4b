/*
 * Declares an empty class with no fields, constructors or methods, so it carries no data.
 */
package mirivio;

public class GL300WPanicButtonAlarmConfig {
}

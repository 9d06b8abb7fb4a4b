/*
 * Defines a type with no fields or methods, so it carries no data.
 */
package elmevio;

public class TT9500PanicButtonAlarmConfig {
}

/*
 * Declares an empty configuration type with no fields or methods.
 */
package alvano;

public class GL50MPanicButtonAlarmConfig {

}

/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package norlalin;

public class GV75MPanicButtonAlarmConfig {
}

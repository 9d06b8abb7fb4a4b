/*
 * Declares an empty class with no fields or methods.
 */
package obvono;

public class ST4500PanicButtonAlarmConfig {

}

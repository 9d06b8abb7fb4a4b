/*
 * Declares an empty public class with no fields or methods.
 */
package elronex;

public class ST4340PanicButtonAlarmConfig {
}

/*
 * Declares a public class with no fields or methods, so it carries no state. Only its implicit
 * no-argument constructor can create it.
 */
package zaltebex;

public class ST300PanicButtonAlarmConfig {

}

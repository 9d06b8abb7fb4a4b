/*
 * Declares a class with no fields, constructors or methods, so it carries no data.
 */
package melvabex;

public class GL300MPanicButtonAlarmConfig {
}

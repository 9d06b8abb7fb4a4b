/*
 * Declares a public class in oigo.ar2g with no fields or methods.
 */
package oigo.ar2g;

public class AR2GPanicButtonAlarmConfig {
}

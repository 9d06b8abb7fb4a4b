/*
 * Declares a class with no fields, no methods and only the default constructor.
 */
package syrivia;

public class MG2GPanicButtonAlarmConfig {

}

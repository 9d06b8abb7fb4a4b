/*
 * Has no fields, constructors or methods, so instances come only from the default constructor.
 */
package evsatia;

public class GV55PanicButtonAlarmConfig{
}

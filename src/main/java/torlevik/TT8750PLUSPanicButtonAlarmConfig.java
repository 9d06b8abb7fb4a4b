/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package torlevik;

public class TT8750PLUSPanicButtonAlarmConfig {

}

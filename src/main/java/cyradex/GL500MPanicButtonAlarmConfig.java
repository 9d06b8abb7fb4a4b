/*
 * Declares an empty public class with no fields or methods.
 */
package cyradex;

public class GL500MPanicButtonAlarmConfig {
    
}

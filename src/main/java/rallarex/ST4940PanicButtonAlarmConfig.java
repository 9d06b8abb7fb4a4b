/*
 * Declares an empty class with no fields or methods of its own.
 */
package rallarex;

public class ST4940PanicButtonAlarmConfig {

	
	
}

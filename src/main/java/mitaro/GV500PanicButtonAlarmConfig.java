/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package mitaro;

public class GV500PanicButtonAlarmConfig {
	
}

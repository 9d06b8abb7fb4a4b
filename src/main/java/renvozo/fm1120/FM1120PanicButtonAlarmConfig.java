/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package renvozo.fm1120;

public class FM1120PanicButtonAlarmConfig {

}

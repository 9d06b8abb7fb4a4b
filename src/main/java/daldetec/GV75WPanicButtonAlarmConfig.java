/*
 * Panic button alarm config type; it declares no fields and has only the default constructor.
 */
package daldetec;

public class GV75WPanicButtonAlarmConfig {}

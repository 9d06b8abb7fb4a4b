/*
 * Declares no fields; its only constructor takes no arguments and does nothing.
 */
package privevia;

public class GV500MPanicButtonAlarmConfig {

    public GV500MPanicButtonAlarmConfig(){
    }
}

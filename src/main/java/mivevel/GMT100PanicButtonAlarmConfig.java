/*
 * Declares a type with no fields; its only constructor does nothing.
 */
package mivevel;

public class GMT100PanicButtonAlarmConfig {

    public GMT100PanicButtonAlarmConfig(){

    }
}

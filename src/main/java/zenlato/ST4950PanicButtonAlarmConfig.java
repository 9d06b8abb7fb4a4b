/*
 * Declares no members, so it has only Object's behavior and the implicit no-argument constructor.
 */
package zenlato;

public class ST4950PanicButtonAlarmConfig {

}

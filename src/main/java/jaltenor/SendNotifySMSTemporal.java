/*
 * Declares a public class that has no fields, constructors or methods.
 */
package jaltenor;

public class SendNotifySMSTemporal {
}

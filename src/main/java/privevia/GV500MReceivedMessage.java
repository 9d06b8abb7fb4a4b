/*
 * Empty class: it declares no fields, constructors or methods.
 */
package privevia;

public class GV500MReceivedMessage {

}

/*
 * Declares an empty class with no fields or methods.
 */
package daldetec;

public class GV75WReceivedMessage {
}

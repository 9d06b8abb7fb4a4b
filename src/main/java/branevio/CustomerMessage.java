/*
 * Holds one message shown to a customer, with read and hidden flags kept as ints and with insert
 * and read times.
 */
package branevio;

public class CustomerMessage {

    public int id;
    public int customerId;
    public int read;
    public int hidden;
    public String message;
    public long readTime;
    public long insertTime;

    /**
     * readTime is the last parameter, although the field is declared before insertTime.
     */
    public CustomerMessage(int id, int customerId, int read, int hidden, String message, long insertTime, long readTime) {
        this.id = id;
        this.customerId = customerId;
        this.read = read;
        this.hidden = hidden;
        this.message = message;
        this.readTime = readTime;
        this.insertTime = insertTime;
    }
}

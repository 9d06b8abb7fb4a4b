/*
 * Ties one token string to a user id and an expiry value, all fixed by the constructor.
 */
package branevio;

public class ConnectionToken {
    public int id;
    public int userId;
    public String token;
    public long expiry;

    public ConnectionToken(int id, int userId, String token, long expiry) {
        this.id = id;
        this.userId = userId;
        this.token = token;
        this.expiry = expiry;
    }
    
    
    
}

/*
 * Carries an admin user's id, name and login, and optionally an email and a ticket flag.
 */
package branevio;

public class AdminUserInfo {

    /**
     * Declared as Integer with a null default, but both constructors box an int into it, so it is
     * non-null after construction.
     */
    public Integer userId = null;
    public String name;
    public String lastName;
    public String login;
    public String email;
    public boolean ticket;

    public AdminUserInfo(int userId, String name, String lastName, String login, String email, boolean ticket) {
        this.userId = userId;
        this.name = name;
        this.lastName = lastName;
        this.login = login;
        this.email = email;
        this.ticket = ticket;
    }
    
    /**
     * The short form leaves email null and ticket false.
     */
    public AdminUserInfo(int userId, String name, String lastName, String login) {
        this.userId = userId;
        this.name = name;
        this.lastName = lastName;
        this.login = login;
    }
 
    
}

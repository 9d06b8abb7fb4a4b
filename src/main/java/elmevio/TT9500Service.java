package elmevio;

/**
 * A service that a TT9500 device may be allowed to use, as listed by the DB methods.
 */
public class TT9500Service {
	/**
	 * Fields are public and unchecked; the constructor stores null or empty values as given.
	 */
	public int id;
	public String name;
	public String description;

	public TT9500Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

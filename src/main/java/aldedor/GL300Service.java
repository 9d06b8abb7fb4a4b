package aldedor;

/**
 * A service that a GL300 device may be allowed to use, as listed by the DB methods.
 */
public class GL300Service {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the arguments unchecked; all fields stay public and mutable.
	 */
	public GL300Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

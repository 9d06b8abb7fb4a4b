package mivanex;

/**
 * A service that a GL200 device may be allowed to use, as listed by the DB methods.
 */
public class GL200Service {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public GL200Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

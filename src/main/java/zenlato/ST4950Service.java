package zenlato;

/**
 * A service that a ST4950 device may be allowed to use, as listed by the DB methods.
 */
public class ST4950Service {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public ST4950Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

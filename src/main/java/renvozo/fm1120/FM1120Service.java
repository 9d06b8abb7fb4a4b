package renvozo.fm1120;

/**
 * A service that a FM1120 device may be allowed to use, as listed by the DB methods.
 */
public class FM1120Service {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public FM1120Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

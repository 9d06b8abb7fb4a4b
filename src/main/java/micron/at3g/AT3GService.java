package micron.at3g;

/**
 * A service that a AT3G device may be allowed to use, as listed by the DB methods.
 */
public class AT3GService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public AT3GService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

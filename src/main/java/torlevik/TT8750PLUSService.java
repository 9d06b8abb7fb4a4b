package torlevik;

/**
 * A service that a TT8750PLUS device may be allowed to use, as listed by the DB methods.
 */
public class TT8750PLUSService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public TT8750PLUSService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

package oigo.ar2g;

/**
 * A service that a AR2G device may be allowed to use, as listed by the DB methods.
 */
public class AR2GService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public AR2GService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

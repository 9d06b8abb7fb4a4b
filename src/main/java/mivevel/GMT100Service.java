package mivevel;

/**
 * A service that a GMT100 device may be allowed to use, as listed by the DB methods.
 */
public class GMT100Service {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public GMT100Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

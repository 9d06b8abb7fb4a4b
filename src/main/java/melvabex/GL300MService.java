package melvabex;

/**
 * A service that a GL300M device may be allowed to use, as listed by the DB methods.
 */
public class GL300MService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public GL300MService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

package elronex;

/**
 * A service that a ST4340 device may be allowed to use, as listed by the DB methods.
 */
public class ST4340Service {
	/**
	 * Fields are public and unchecked; the constructor stores null or empty values as given.
	 */
	public int id;
	public String name;
	public String description;

	public ST4340Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

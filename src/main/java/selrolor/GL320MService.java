package selrolor;

/**
 * A service that a GL320M device may be allowed to use, as listed by the DB methods.
 */
public class GL320MService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public GL320MService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

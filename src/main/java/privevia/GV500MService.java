package privevia;

/**
 * A service that a GV500M device may be allowed to use, as listed by the DB methods.
 */
public class GV500MService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public GV500MService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

package norlalin;

/**
 * A service that a GV75M device may be allowed to use, as listed by the DB methods.
 */
public class GV75MService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the three values as given, with no check for null, empty or duplicate ids.
	 */
	public GV75MService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

package daldetec;

/**
 * A service that a GV75W device may be allowed to use, as listed by the DB methods.
 */
public class GV75WService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the arguments unchecked; all fields stay public and mutable.
	 */
	public GV75WService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

package alvano;

/**
 * A service that a GL50M device may be allowed to use, as listed by the DB methods.
 */
public class GL50MService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the arguments unchecked; all fields stay public and mutable.
	 */
	public GL50MService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

package cyradex;

/**
 * A service that a GL500M device may be allowed to use, as listed by the DB methods.
 */
public class GL500MService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the arguments unchecked; all fields stay public and mutable.
	 */
	public GL500MService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

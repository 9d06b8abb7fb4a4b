package dalvaRia;

/**
 * A service that a DalvaRia device may be allowed to use, as listed by the DB methods.
 */
public class DalvaRiaService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the arguments unchecked; all fields stay public and mutable.
	 */
	public DalvaRiaService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

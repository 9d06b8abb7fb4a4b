package calvitro;

/**
 * A service that a SMARTONE device may be allowed to use, as listed by the DB methods.
 */
public class SMARTONEService {
	public int id;
	public String name;
	public String description;

	/**
	 * Stores the arguments unchecked; all fields stay public and mutable.
	 */
	public SMARTONEService(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

package evsatia;

/**
 * A service that a GV55 device may be allowed to use, as listed by the DB methods.
 */
public class GV55Service {
	public int id;
	public String name;
	public String description;

	public GV55Service(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
}

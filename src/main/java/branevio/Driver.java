/*
 * Holds a driver's id, owning customer id, name and code as public fields.
 */
package branevio;

public class Driver {

	public int id;
	public int customer_id;
	public String name;
	public String code;

	public Driver(int id, int customer_id, String name, String code)
	{
		this.id = id;
		this.customer_id=customer_id;
		this.name=name;
		this.code=code;
	}


}

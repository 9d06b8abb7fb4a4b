/*
 * Describes an external map owned by a customer: an id, a name and its URL.
 */
package branevio;

public class ExternalMap {
	
	public int	id;
	public int 	customerId;
	public String	name;
	public String 	url; 
	
	
	public ExternalMap(int 	id,
			String 	name,
			int    	customerId,
			String	url)
	{
		// The constructor takes name before customerId, unlike the order in which the fields are
		// declared.
		this.id = 		id;
		this.name=		name;
		this.customerId=customerId;
		this.url=		url;
	}
	


}

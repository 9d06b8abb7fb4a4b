/*
 * A single name and value pair of strings.
 */
package branevio;

public class UserProperty {
	public String name;
	public String value;
	
	public UserProperty(String name,String value){
		this.name=name;
		this.value=value;
	}

}

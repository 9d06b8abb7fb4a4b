/*
 * Holds one extra map layer's id, name, style, availability flag and int geomType, all set by the
 * constructor and left public.
 */
package garnetro;

public class GarneTroExtraMap
{
	public String idMap;
	public String name;
	public String style;
	public boolean available;
	public int geomType;
	
	public GarneTroExtraMap(String idMap, String name, String style, boolean available, int geomType)
	{
		this.idMap = idMap;
		this.name = name;
		this.style = style;
		this.available = available;
		this.geomType = geomType;
	}
}

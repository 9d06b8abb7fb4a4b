/*
 * A group node in a client's tree, with a parent id, a name, and Vectors for child groups and
 * devices that start empty.
 */
package branevio;

import java.util.Vector;

public class TreeGroup {  
    public int elementId;
    public int parentId;
	public int clientId; 
	public String name;
	public Vector groups=new Vector();
	public Vector devices=new Vector();
	
	public TreeGroup(int elementId,int parentId,int clientId,String name){
		this.elementId=elementId;
		this.parentId=parentId;
		this.clientId=clientId;
		this.name=name;
		
	}

}

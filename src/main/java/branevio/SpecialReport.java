package branevio;

/**
 * Plain holder for a report definition tied to a model id.
 */
public class SpecialReport {
	public int id;
	public int modelId;
	public String name;
	public String showName;
	public String description;
	
	public SpecialReport(int id,int modelId,String name ,String showName,String description){
		this.id=id;
		this.modelId=modelId;
		this.name=name;
		this.showName=showName;
		this.description=description;
		
	}

}

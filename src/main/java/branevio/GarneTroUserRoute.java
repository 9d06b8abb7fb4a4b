/*
 * Describes a user's route: id, owner, name, color and width, the path as a coordinate list, and a
 * buffer geometry around it. The setters take geometry text as given. getPolygonXML turns the
 * stored buffer into Polygon XML with one outer ring and any inner rings.
 */
package branevio;

public class GarneTroUserRoute 
{
	
	public int routeId;
	public int userId;
	public String name;
	public String color;
	public int width;
	public String lineCoordinates;
	public String bufferGeomInText;
	public float widthToShow;
	public String unitsToShow;

	public GarneTroUserRoute(int routeId, 
			int userId, String name, String color, int width, float widthToShow, String unitsToShow)
	{
		this.routeId = routeId;
		this.userId = userId;
		this.name = name;
		this.color = color;
		this.width = width;
		this.widthToShow = widthToShow;
		this.unitsToShow = unitsToShow;
	}
	
	/**
	 * Cuts the "LINESTRING(" prefix and the closing parenthesis; input that is too short or
	 * null leaves lineCoordinates as it was.
	 */
	public void setLineCoordinates(String line){
		try{
			// Example: "LINESTRING(1 2,3 4)" minus its 11-character prefix and its last character
			// leaves "1 2,3 4".
			this.lineCoordinates = line.substring(11, line.length()-1);
		}catch(Exception e){
			
		}
	}
	
	public void setLineBuffer(String bufferGeomInText){
		this.bufferGeomInText=bufferGeomInText;
	}
	
	public String getPolygonXML(){
		
		try{
			String stringPolygon=this.bufferGeomInText;
		
			String xmlPolygon="";
			xmlPolygon="<Polygon>";
			
			// Example: "POLYGON((0 0,1 0,0 0),(a b,c d))" becomes "(0 0,1 0,0 0),(a b,c d))".
			// Splitting on ")" drops the trailing empty pieces, leaving "(0 0,1 0,0 0" and ",(a
			// b,c d".
			stringPolygon=stringPolygon.replace("POLYGON(", "");
			String [] separateCoordinates=stringPolygon.split("\\)");
			for(int i=0; i<separateCoordinates.length; i++){
										
				separateCoordinates[i]=separateCoordinates[i].replace(",(", "");
				separateCoordinates[i]=separateCoordinates[i].replace("(", "");
				separateCoordinates[i]=separateCoordinates[i].replace(")", "");
		
				// The first piece is the outer ring, so the example gives <OuterRing>0 0,1 0,0
				// 0</OuterRing><InnerRing>a b,c d</InnerRing> inside <Polygon>.
				if(i==0){
					xmlPolygon+="<OuterRing>"+separateCoordinates[i]+"</OuterRing>";
				}else{
					xmlPolygon+="<InnerRing>"+separateCoordinates[i]+"</InnerRing>";
				}	
			}		
			xmlPolygon+="</Polygon>";		
			return xmlPolygon;
		}catch(Exception e){
			return "";
		}
				
	}
	
}

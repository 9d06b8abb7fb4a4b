/*
 * Models a user's zone in one of three forms: a circle with a center and radius, a special polygon
 * zone, or a child zone whose polygon points come as a Vector. Each constructor sets only the
 * fields of its form and marks isSpecialZone. Polygon text is set afterwards, either stripped down
 * to coordinates or converted to XML through getPolygonXML.
 */
package branevio;

import java.util.Vector;

public class GarneTroUserZone {

	public int	idZone;
	public int	idUser;
	public Float	latitude;
	public Float	longitude;
	public Integer	radius;
	public String	name;
	public String	color;
	public int	idSpecialZone;
	public boolean	isSpecialZone;
	public String   polygon;
	public String 	polygonInXML;
	public int type;
	public Vector   polygonInVector;
	public int parentId;
	public float radiusToShow;
	public String unitsToShow;

	/**
	 * Carries only id, name, color and type; the position, radius and polygon fields stay null or
	 * 0.
	 */
	public GarneTroUserZone(int idZone, String name, String color, int type)
	{
		this.idZone = 		idZone;
		this.name = name;
		this.color = color;
		this.isSpecialZone = false;
		this.type = type;
		
	}

	public GarneTroUserZone(int idZone,
							  int idUser,
							  Float latitude,
							  Float longitude,
							  Integer radius,
							  String name,
							  String color,
							  int type,
							  float showRadius,
							  String showUnits
	){
		// Circle form: center and radius, with radiusToShow and unitsToShow holding the display
		// value and its units.
		this.idZone = 		idZone;
		this.idUser=		idUser;
		this.latitude = 	latitude;
		this.longitude = 	longitude;
		this.radius=		radius;
		this.name = name;
		this.color = color;
		this.isSpecialZone = false;
		this.type = type;
		this.radiusToShow = showRadius;
		this.unitsToShow = showUnits;
	}

	
	
	public GarneTroUserZone(int idZone,
							  int idSpecialZone,
							  int idUser,
							  String name,
							  String color,
							  int type
	){
		// Special-zone form: the polygon starts null and is filled later through
		// setPolygonCoordinates or setPolygonInXML.
		this.idZone = 		idZone;
		this.idUser=		idUser;
		this.polygon=		null;
		this.name = name;
		this.color = color;
		this.isSpecialZone = true;
		this.idSpecialZone=idSpecialZone;
		this.type = type;
	}

	public void setPolygonCoordinates(String polygon){
		try{
			// Cuts the 9-character "POLYGON((" prefix and the closing "))". For example,
			// "POLYGON((0 0,1 1,0 0))" leaves "0 0,1 1,0 0".
			this.polygon = polygon.substring(9, polygon.length()-2);
		}catch(Exception e){
			// A null input, or one too short for the cut, leaves the polygon as "" rather than
			// null.
			this.polygon="";
		}

	}

	public void setPolygonInXML(String polygon){
		try{
			this.polygonInXML = this.getPolygonXML(polygon);
		}catch(Exception e){
			// getPolygonXML already catches its own failures and returns "", so this branch adds a
			// second guard.
			this.polygonInXML="";
		}
	}

	public GarneTroUserZone(int parentId,
			  Float latitude,
			  Float longitude,
			  Integer radius,
			  String name,
			  String color,
			  int type,
			  Vector polygonInVector,
			  float showRadius,
			  String showUnits
	){
		// The parentId argument goes into idZone; the parentId field itself keeps its default of
		// 0.
		this.idZone =		parentId;
		this.latitude = 	latitude;
		this.longitude = 	longitude;
		this.radius=		radius;
		this.name = name;
		this.color = color;
		this.isSpecialZone = false;
		this.type = type;
		// Child form: keeps the caller's Vector of points by reference together with the display
		// radius and units, and sets no idUser.
		this.polygonInVector = polygonInVector;
		this.radiusToShow = showRadius;
		this.unitsToShow = showUnits;
	}



	/**
	 * Same conversion as GarneTroUserRoute.getPolygonXML, kept separate; null input gives "".
	 */
	public String getPolygonXML(String stringPolygon){

		try{
			
			String xmlPolygon="";
			xmlPolygon="<Polygon>";

			// Example: "POLYGON((0 0,2 0,0 0),(1 1,1 2))" yields <Polygon><OuterRing>0 0,2 0,0
			// 0</OuterRing><InnerRing>1 1,1 2</InnerRing></Polygon>. The first piece after
			// splitting on ")" is the outer ring, and each later piece loses its leading ",(".
			stringPolygon=stringPolygon.replace("POLYGON(", "");
			String [] separateCoordinates=stringPolygon.split("\\)");
			for(int i=0; i<separateCoordinates.length; i++){

				separateCoordinates[i]=separateCoordinates[i].replace(",(", "");
				separateCoordinates[i]=separateCoordinates[i].replace("(", "");
				separateCoordinates[i]=separateCoordinates[i].replace(")", "");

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

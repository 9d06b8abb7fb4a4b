/*
 * Keeps one user's session data: identity and account type, the client, map defaults, time zone
 * and style, the devices the user may reach, privileges and properties. The full constructor
 * copies what is given to it, the short one sets only the id, and privileges is added later
 * through setPrivileges.
 */
package branevio;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Vector;

/**
 * User session data; timeZone holds the GMT offset given to the full constructor.
 */
public class GarneTroUserInfo {

	public int userId;
	public ClientInfo clientInfo = null;
	public String accountType;
	public String login;
	public String name;
	public String lastName;
	public String mail;
	public boolean accessToAllDevices;
	public Float centerLat = null;
	public Float centerLon = null;
	public int zoomLevel = 0;
	public Float timeZone = null;
	public String styleName = null;
	public String languageCode = null;
	/**
	 * Both collections start empty rather than null, so code can iterate them even on a user built
	 * with the short constructor.
	 */
	public Vector allowedDevices = new Vector();
	/**
	 * Stays null until setPrivileges is called.
	 */
	public UserAccountPrivileges privileges;
	public ArrayList<UserProperty> properties = new ArrayList<UserProperty>();
	public boolean adminLoggedAsUser=false;

	public GarneTroUserInfo	(int			userId,
					 ClientInfo	clientInfo,
					 String		accountType,
					 String		login,
					 String		name,
					 String		lastName,
					 String		mail,
					 boolean 	accessToAllDevices,
					 Float 		centerLat,
					 Float		centerLon,
					 int 		zoomLevel,
					 TimeZone	timeZoneTimeZone,
					 Float		timeZoneGMTOffset,
					 String		styleName,
					 String		languageCode
					)
	{

		this.userId 			= userId;
		this.clientInfo 		= clientInfo;
		this.accountType 		= accountType;
		this.login 				= login;
		this.name 				= name;
		this.lastName 			= lastName;
		this.mail 				= mail;
		this.accessToAllDevices	= accessToAllDevices;
		this.centerLat 			= centerLat;
		this.centerLon 			= centerLon;
		this.zoomLevel 			= zoomLevel;		
		// Only the GMT offset argument is kept; timeZoneTimeZone is not stored in any field.
		this.timeZone 			= timeZoneGMTOffset;
		this.styleName 			= styleName;
		this.languageCode 		= languageCode;
	}
	
	// Constructor para cuando se necesita una instancia de Usuario sin requerir todos los datos.
	public GarneTroUserInfo (int userId) {
		
		// Every other field keeps its initial value: clientInfo, map center, timeZone, style and
		// language are null, zoomLevel is 0, and accessToAllDevices and adminLoggedAsUser are
		// false.
		this.userId = userId;
	}
	
	public void setPrivileges (UserAccountPrivileges privileges){
		this.privileges = privileges;
	}
}

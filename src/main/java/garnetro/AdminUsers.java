/*
 * Handles account-administration requests for a web application. Each getXML method reads the
 * logged-in user from the session attribute "userInfo" and its inputs from request parameters. It
 * then works through appManager.dataBaseController and answers with an XML string. Edits answer
 * with an AdminResult document, and user lookups are built with makeUserXML and
 * makeUserPrivilegesXML. Creating and editing sub-users follow a fixed order: ownership and role
 * checks, then the account, privileges and device, zone and route links, then a forced sync of the
 * client's devices. Exceptions are caught inside each method, which then returns null or a failed
 * AdminResult instead of throwing.
 */
package garnetro;

import branevio.ClientInfo;
import branevio.GarneTroUserInfo;
import branevio.OperationResult;
import branevio.UserAccountPrivileges;
import branevio.UserProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Keeps no per-request fields: every method takes its input from the session and request it is
 * given, plus the shared controller.
 */
public class AdminUsers {
	
	/**
	 * Set once by the constructor; every database call in this class goes through its
	 * dataBaseController.
	 */
	GarneTroAppController  appManager;
	
	
	/**
	 * Any exception from invalidate is discarded, for example the IllegalStateException on a
	 * session that was already invalidated, so calling this twice does not throw.
	 */
	public void closeWebSession(HttpSession sess)
	{
		try
		{
			sess.invalidate();
		}
		catch (Exception e) {}
	}
	
	public AdminUsers(GarneTroAppController appManager)
	{
		this.appManager = appManager;
	}

	
	public GarneTroUserInfo getCompleteUserInfo(int userId)
	{
		return appManager.dataBaseController.getCompleteUserInfo(userId);
	}
	
	
	/**
	 * The mapType property is written first, but the returned flag comes only from the view-area
	 * write that follows.
	 */
	public boolean editUserDefaultMapViewArea(int userId, Float centerLat, Float centerLon, int zoomLevel, String mapType)
	{
		appManager.dataBaseController.insertOrEditUserPropertyIfNotExists(userId, "mapType", mapType);
		return  appManager.dataBaseController.editUserDefaultMapViewArea(userId, centerLat, centerLon, zoomLevel);
	}
	
	
	public boolean editCustomerTimeZone(int customerId, String timeZone)
	{
		return  appManager.dataBaseController.editCustomerTimeZone(customerId, timeZone);
	}
	

	
	/**
	 * A missing or non-numeric centerLat, centerLon or zoomLevel makes the parse throw, and the
	 * catch turns that into a null response rather than an error document.
	 */
	public String getXMLEditUserDefaultMapViewArea(HttpServletRequest req,HttpSession sess)
	{
		try
		{
			// The session must hold a GarneTroUserInfo under "userInfo"; if it does not, reading
			// userId throws and the method returns null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
			Integer userId = userInfo.userId;
			Float centerLat = Float.parseFloat(req.getParameter("centerLat"));
			Float centerLon = Float.parseFloat(req.getParameter("centerLon"));
			int zoomLevel = Integer.parseInt(req.getParameter("zoomLevel"));
			String mapType = req.getParameter("mapType");
			
			// On success this builds
			// <AdminResult><Message>Done</Message><InsertId>null</InsertId><OperationResult>true</OperationResult></AdminResult>;
			// InsertId is always the literal text null for this operation.
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
		    String message = "";
		    String insertId = "null";
			boolean result = false;
			
			result = editUserDefaultMapViewArea(userId, centerLat, centerLon, zoomLevel, mapType);
			
			if (result)
			{
				message = "Done";
				result = true;
			}
			else
			{
				message = "Error";
				result = false;
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * The time zone is saved against the client id taken from the session's clientInfo, not
	 * against the user id.
	 */
	public String getXMLEditUserTimeZone(HttpServletRequest req,HttpSession sess)
	{
		try
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
			Integer userId = userInfo.userId;
			String timeZone = req.getParameter("timeZone");
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
		    String message = "";
		    String insertId = "null";
			boolean result = false;
			
			result = editCustomerTimeZone(userInfo.clientInfo.clientId, timeZone);
			
			if (result)
			{
				message = "Done";
				result = true;
			}
			else
			{
				message = "Error";
				result = false;
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	
/**
 * The new password is accepted only if the database layer confirms oldPassword for this user.
 */
public String getXMLEditAccountPassword(HttpServletRequest req,HttpSession sess)
{
	try
	{
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
		Integer userId = userInfo.userId;
		String newPassword = req.getParameter("password");
		String oldPassword = req.getParameter("oldPassword");
		
		boolean result = false;
		
		// A userId of 0 skips the database call, so result stays false and the response carries
		// the error message.
		if (userId != 0) result = appManager.dataBaseController.editAccountPasswordValidatingOldPsw(userId, newPassword, oldPassword);
		
		StringBuffer xml = new StringBuffer("<AdminResult>");
		
		String message = "";
		String insertId = "null";
		
		if (result)
		{
			message = "Done";
			result = true;
		}
		else
		{
			message = "Error. Por favor revise el password ingresado.";
			result = false;
		}
		
		xml.append("<Message>"+message+"</Message>");
		xml.append("<InsertId>"+insertId+"</InsertId>");
		
		if (result) xml.append("<OperationResult>true</OperationResult>");
		else xml.append("<OperationResult>false</OperationResult>");
		
		xml.append("</AdminResult>");
		
		return xml.toString();
	}
	catch (Exception e)
	{
		return null;
	}
}



/**
 * result starts as true and closeWebSession swallows its own failures, so this response always
 * reports Done. The session is not used again after it is invalidated.
 */
public String getXMLCloseUserSession(HttpSession sess)
{
	try
	{
		StringBuffer xml = new StringBuffer("<AdminResult>");
		
		String message = "";
		String insertId = "null";
		
		boolean result = true;
		closeWebSession(sess);
		
		
		if (result)
		{
			message = "Done";
			result = true;
		}
		else
		{
			message = "Error";
			result = false;
		}
		
		xml.append("<Message>"+message+"</Message>");
		xml.append("<InsertId>"+insertId+"</InsertId>");
		
		if (result) xml.append("<OperationResult>true</OperationResult>");
		else xml.append("<OperationResult>false</OperationResult>");
		
		xml.append("</AdminResult>");
		
		return xml.toString();
	}
	catch (Exception e)
	{
		return null;
	}
}


/**
 * Reloads the user from the database by the session's userId instead of using the session copy,
 * then attaches privileges and properties before serializing.
 */
public String getXMLUserInfo(HttpServletRequest req,HttpSession sess)
{
	try
	{
		StringBuffer xml = new StringBuffer("");
		
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
		GarneTroUserInfo user = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
		
		UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
		// Without privileges, makeUserXML could not produce a full record, so the caller receives
		// null instead.
		if (privileges == null) return null;
		user.setPrivileges(privileges);
		
		
		ArrayList<UserProperty> properties = new ArrayList<UserProperty>();
		properties = appManager.dataBaseController.getUserProperties(userInfo.userId);
		user.properties = properties;
		
	    ClientInfo client = user.clientInfo;
	    
	    StringBuffer aux = makeUserXML(user, false);

	    // If makeUserXML fails it returns null, and the response is then an empty string rather
	    // than null.
	    if (aux != null) xml.append(aux);
		return xml.toString();
	}
	catch (Exception e)
	{
		e.printStackTrace();
		return null;
	}
}


/**
 * Returns one sub-user's record to a main account. The requested userId comes from the request,
 * and completeInfo=true also loads the device ids that a restricted user may access.
 */
public String getXMLSUBUserInfo(HttpServletRequest req,HttpSession sess)
{
	try
	{
		StringBuffer xml = new StringBuffer("");
		
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
		GarneTroUserInfo user = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
		
		boolean completeInfo = Boolean.parseBoolean(req.getParameter("completeInfo"));
		int requestedUserId = Integer.parseInt(req.getParameter("userId"));
		GarneTroUserInfo subUser = appManager.dataBaseController.getCompleteUserInfo(requestedUserId);
		
		UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(subUser.userId);
		if (privileges == null) return null;
		
		subUser.setPrivileges(privileges);
		
		// Device ids are fetched only when asked for and only for users without access to all
		// devices; makeUserXML lists them in that same case.
		if (completeInfo && (subUser.accessToAllDevices == false))
		{
			subUser.allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(requestedUserId);
		}
		
		// The caller must share the sub-user's clientId and have accountType "main"; otherwise the
		// response is null, the same as for any other failure.
		if (user.clientInfo.clientId != subUser.clientInfo.clientId) return null;
		if (! user.accountType.equals("main")) return null;
		
		
		ClientInfo client = user.clientInfo;
		
		ArrayList<UserProperty> properties = new ArrayList<UserProperty>();
		properties = appManager.dataBaseController.getUserProperties(subUser.userId);
		subUser.properties = properties;

	    StringBuffer aux = makeUserXML(subUser,completeInfo);
	    if (aux != null) xml.append(aux);
		return xml.toString();
	}
	catch (Exception e)
	{
		e.printStackTrace();
		return null;
	}
}


/**
 * Lists every sub-account of the caller's client inside a Users element. Only callers with a
 * "main" account get a result. With no sub-accounts the answer is just <Users></Users>.
 */
public String getXMLGetSubAccountsOfThisClient(HttpServletRequest req,HttpSession sess)
{
	try
	{
		StringBuffer xml = new StringBuffer("<Users>");
		
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
		GarneTroUserInfo user = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
		
		
		if (! user.accountType.equals("main")) return null;
		
		
		ClientInfo client = user.clientInfo;
		Vector subAccounts = appManager.dataBaseController.getAllClientSubAccounts(client);
		for (int i = 0; i < subAccounts.size(); i++)
		{
			// Each sub-account has its own try, so one record that fails is logged and skipped
			// while the rest are still listed.
			try
			{
				GarneTroUserInfo auxUser = (GarneTroUserInfo) subAccounts.elementAt(i);
				
				//get privileges
				UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(auxUser.userId);
				auxUser.setPrivileges(privileges);
				
				//get properties
				ArrayList<UserProperty> properties = new ArrayList<UserProperty>();
				properties = appManager.dataBaseController.getUserProperties(auxUser.userId);
				auxUser.properties = properties;
				
				StringBuffer aux = makeUserXML(auxUser,false);
				if (aux != null) xml.append(aux);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		xml.append("</Users>");
		
		return xml.toString();
	}
	catch (Exception e)
	{
		e.printStackTrace();
		return null;
	}
}


/**
 * Fields are wrapped in CDATA so that text such as names containing < or & does not break the
 * markup. Null fields appear as the text null through string concatenation. clientInfo, its
 * timeZoneObject and properties must be non-null; any exception makes the whole method return
 * null.
 */
public StringBuffer makeUserXML(GarneTroUserInfo user,boolean includeAllowedDevices)
{
	try
	{
		
		StringBuffer xml = new StringBuffer("<User>");
		
		xml.append("<UserId><![CDATA["+user.userId+"]]></UserId>");
		xml.append("<ClientId><![CDATA["+user.clientInfo.clientId+"]]></ClientId>");
		xml.append("<AccountType><![CDATA["+user.accountType+"]]></AccountType>");
		xml.append("<Login><![CDATA["+user.login+"]]></Login>");
		xml.append("<Name><![CDATA["+user.name+"]]></Name>");
		xml.append("<LastName><![CDATA["+user.lastName+"]]></LastName>");
		xml.append("<Mail><![CDATA["+user.mail+"]]></Mail>");
		xml.append("<AccessToAllDevices><![CDATA["+user.accessToAllDevices+"]]></AccessToAllDevices>");
		xml.append("<CenterLat><![CDATA["+user.centerLat+"]]></CenterLat>");
		xml.append("<CenterLon><![CDATA["+user.centerLon+"]]></CenterLon>");
		xml.append("<ZoomLevel><![CDATA["+user.zoomLevel+"]]></ZoomLevel>");
		// TimeZone carries the client's current offset value, while TimeZoneId comes from the
		// client's time zone object.
		xml.append("<TimeZone><![CDATA["+user.clientInfo.currentTimeZoneOffset+"]]></TimeZone>");
		xml.append("<TimeZoneId><![CDATA["+user.clientInfo.timeZoneObject.getID()+"]]></TimeZoneId>");
		xml.append("<Units><![CDATA["+user.clientInfo.units+"]]></Units>");
		
		xml.append("<Properties>");
		for (int i = 0; i < user.properties.size(); i++)
		{
			UserProperty property = user.properties.get(i);
			xml.append("<Property>");
			xml.append("<PropertyName><![CDATA["+property.name+"]]></PropertyName>");
			xml.append("<PropertyValue><![CDATA["+property.value+"]]></PropertyValue>");
			xml.append("</Property>");
		}
		xml.append("</Properties>");
		
		// If makeUserPrivilegesXML fails it returns null, and StringBuffer.append then writes the
		// four characters null in place of the Privileges block.
		xml.append(makeUserPrivilegesXML(user.privileges));
		
		
		// The Devices block appears whenever the user lacks access to all devices, and it reads
		// allowedDevices. If that vector is null here, the exception makes the whole record null.
		if (user.accessToAllDevices == false)
		{
			xml.append("<Devices>");
			for (int i = 0; i < user.allowedDevices.size(); i++)
			{
				xml.append("<Device>"+user.allowedDevices.elementAt(i)+"</Device>");
			}
			xml.append("</Devices>");
		}
	
		
		xml.append("</User>");
		
		
		return xml;
	}
	catch (Exception e)
	{
		return null;
	}
}

/**
 * Writes fourteen flags in a fixed order. The tag EditAvancedConfig matches the field name, and
 * readers must use that exact spelling. Null privileges print a stack trace and return null.
 */
public String makeUserPrivilegesXML(UserAccountPrivileges privileges)
{
	try
	{
		StringBuffer xml = new StringBuffer();
		
		xml.append("<Privileges>");
		xml.append("<FindNow><![CDATA["+privileges.findNow+"]]></FindNow>");
		xml.append("<SearchResults><![CDATA["+privileges.searchResults+"]]></SearchResults>");
		xml.append("<ViewBasicConfig><![CDATA["+privileges.viewBasicConfig+"]]></ViewBasicConfig>");
		xml.append("<ViewAdvancedConfig><![CDATA["+privileges.viewAdvancedConfig+"]]></ViewAdvancedConfig>");
		xml.append("<EditBasicConfig><![CDATA["+privileges.editBasicConfig+"]]></EditBasicConfig>");
		xml.append("<EditAvancedConfig><![CDATA["+privileges.editAvancedConfig+"]]></EditAvancedConfig>");
		xml.append("<ConfigStatusNotif><![CDATA["+privileges.configStatusNotif+"]]></ConfigStatusNotif>");
		xml.append("<ConfigLimitsNotif><![CDATA["+privileges.configLimitsNotif+"]]></ConfigLimitsNotif>");
		xml.append("<ConfigSecurityNotif><![CDATA["+privileges.configSecurityNotif+"]]></ConfigSecurityNotif>");
		xml.append("<ConfigDistanceNotif><![CDATA["+privileges.configDistanceNotif+"]]></ConfigDistanceNotif>");
		xml.append("<ConfigZoneNotif><![CDATA["+privileges.configZoneNotif+"]]></ConfigZoneNotif>");
		xml.append("<Reports><![CDATA["+privileges.reports+"]]></Reports>");
		xml.append("<RemoteIgnitionStartForBasicUsers><![CDATA["+privileges.remoteIgnitionStartForBasicUsers+"]]></RemoteIgnitionStartForBasicUsers>");
		xml.append("<RemoteIgnitionInterruptForBasicUsers><![CDATA["+privileges.remoteIgnitionInterruptForBasicUsers+"]]></RemoteIgnitionInterruptForBasicUsers>");
		xml.append("</Privileges>");
		
		return xml.toString();
	}
	catch (Exception e)
	{
		e.printStackTrace();
		return null;
	}
}

/**
 * Creates a sub-account under the caller's client. The order is: role check, login checks, account
 * row, privileges, device links, shared zones and routes, device sync, and finally the root zone
 * group. Each failure before the account exists returns a failed AdminResult with a message.
 */
public String getXMLCreateNewSubUser(HttpServletRequest req,HttpSession sess)
{
	try
	{
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
		GarneTroUserInfo completeCreatorUserInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
		
		StringBuffer log = new StringBuffer();
		OperationResult result = null;
		
		if (! completeCreatorUserInfo.accountType.equals("main"))
		{
			log.append("Error.");
		    result = new OperationResult(log, false, null, 0);
		    return makeXMLOperationResult(result);
		}
		
		String name = req.getParameter("name");
		String lastName = req.getParameter("lastName");
		String login = req.getParameter("login");
		String mail = req.getParameter("mail");
		String psw = req.getParameter("psw");
		// The new account inherits the creator's map center, zoom level and language code instead
		// of reading them from the request.
		int zoomLevel = completeCreatorUserInfo.zoomLevel;
		float centerLat = completeCreatorUserInfo.centerLat;
		float centerLon = completeCreatorUserInfo.centerLon;
		String languageCode = completeCreatorUserInfo.languageCode;
		String accountType = "sub";
		
		boolean accessToAll = Boolean.parseBoolean(req.getParameter("accessToAll"));
		
		
		
		
		
		// Logins shorter than 8 characters are rejected before any database write; a missing login
		// parameter throws and yields a null response.
		if (login.length() < 8)
		{
			log.append("El login debe tener al menos 8 caracteres. Prueba con otro.");
		    result = new OperationResult(log, false, null, 0);
		    return makeXMLOperationResult(result);
		}
		
		boolean exists = appManager.dataBaseController.checkIfALoginExists(login);
		
		if (exists)
		{
			log.append("El login ya existe. Prueba con otro.");
		    result = new OperationResult(log, false, null, 0);
		    return makeXMLOperationResult(result);
		}
		
		// A null id means the account row was not created; nothing else has been written at that
		// point.
		Integer newUserId = appManager.dataBaseController.addNewUserAccount(completeCreatorUserInfo.clientInfo.clientId, accountType, login, name, lastName, psw, mail, accessToAll, centerLat, centerLon, zoomLevel, languageCode);
		
		if (newUserId == null)
		{
			log.append("Error creando el usuario. Intenta mas tarde.");
		    result = new OperationResult(log, false, null, 0);
		    return makeXMLOperationResult(result);
		}
		
		
		// Boolean.parseBoolean returns false for a missing parameter or any text other than true,
		// ignoring case, so an absent privilege is stored as denied.
		boolean findNow = Boolean.parseBoolean(req.getParameter("findNow"));
		boolean searchResults = Boolean.parseBoolean(req.getParameter("searchResults"));
		boolean viewBasicConfig = Boolean.parseBoolean(req.getParameter("viewBasicConfig"));
		boolean viewAdvancedConfig = Boolean.parseBoolean(req.getParameter("viewAdvancedConfig"));
		boolean editBasicConfig = Boolean.parseBoolean(req.getParameter("editBasicConfig"));
		boolean editAvancedConfig = Boolean.parseBoolean(req.getParameter("editAvancedConfig"));
		boolean configStatusNotif = Boolean.parseBoolean(req.getParameter("configStatusNotif"));
		boolean configLimitsNotif = Boolean.parseBoolean(req.getParameter("configLimitsNotif"));
		boolean configSecurityNotif = Boolean.parseBoolean(req.getParameter("configSecurityNotif"));
		boolean configDistanceNotif = Boolean.parseBoolean(req.getParameter("configDistanceNotif"));
		boolean configZoneNotif = Boolean.parseBoolean(req.getParameter("configZoneNotif"));
		boolean reports = Boolean.parseBoolean(req.getParameter("reports"));
	
		//hierarchy of privileges
		if (editAvancedConfig)
		{
			viewBasicConfig = true;
			viewAdvancedConfig = true;
			editBasicConfig = true;
		}
		if (editBasicConfig) viewBasicConfig = true;
		
		
		
		boolean privilegesOk = appManager.dataBaseController.insertUserPrivileges(newUserId, findNow, searchResults, viewBasicConfig, viewAdvancedConfig, editBasicConfig, editAvancedConfig, configStatusNotif, configLimitsNotif, configSecurityNotif, configDistanceNotif, configZoneNotif, reports);	
		if (privilegesOk == false)
		{
			log.append("Error guardando permisos.");
		    result = new OperationResult(log, false, null, 0);
		    return makeXMLOperationResult(result);
		}
		
		// Reloaded so the helpers below get a full record carrying the new userId.
		GarneTroUserInfo newUserInfo = appManager.dataBaseController.getCompleteUserInfo(newUserId);
		
		Vector allowedDevices = new Vector();
		
		if (accessToAll == false)
		{
			// devices is a colon-separated id list, for example "12:7:x:30" gives [12, 7, 30],
			// since pieces that fail to parse are silently dropped. An empty string yields no ids.
			// A missing parameter throws after the account and privileges are already stored, and
			// the method then returns null.
			String devices = req.getParameter("devices");
			String[] devicesSplitted = devices.split(":");
			
			for (int i = 0; i < devicesSplitted.length; i++)
			{
				try
				{
					int deviceId = Integer.parseInt(devicesSplitted[i]);
					allowedDevices.add(deviceId);
				}
				catch (Exception e){}
			}
		}
		
		setDevicesForNewSubUser(newUserInfo, accessToAll, allowedDevices);
		
		// Every creator reaching this point has accountType "main", because any other account
		// returned above.
		if (completeCreatorUserInfo.accountType.equals("main"))
		{
			
			Vector allowedZones = new Vector();
			Vector allowedRoutes = new Vector();
			
			//compartidos
			String sharedZonesIds = req.getParameter("sharedZonesIds");
			String sharedRoutesIds = req.getParameter("sharedRoutesIds");
			

			String[] zonesSplitted = sharedZonesIds.split(":");
			String[] routesSplitted = sharedRoutesIds.split(":");
			
			for (int i = 0; i < zonesSplitted.length; i++)
			{
				try
				{
					int zoneId = Integer.parseInt(zonesSplitted[i]);
					allowedZones.add(zoneId);
				}
				catch (Exception e) {}
			}
			// updateAllowedZones first deletes the user's existing zone links and then inserts the
			// parsed ids.
			updateAllowedZones(newUserInfo, allowedZones);

			for (int i = 0; i < routesSplitted.length; i++)
			{
				try
				{
					int routeId = Integer.parseInt(routesSplitted[i]);
					allowedRoutes.add(routeId);
				}
				catch (Exception e) {}
			}
			updateAllowedRoutes(newUserInfo, allowedRoutes);
		}
		

		// Every device of the client gets its next sync set to two minutes from now; see
		// forceSyncOfAllClientDevices.
		forceSyncOfAllClientDevices(completeCreatorUserInfo.clientInfo.clientId);

		//crea el grupo raiz de zonas del nuevo usuario.
		Integer groupId = appManager.dataBaseController.storeNewZoneGroupInTree(-1,"group",newUserId,"Zonas",0);
		if (groupId == null) {   log.append("Error in zones tree");   }
		

		log.append("OK.");
		result = new OperationResult(log, true, newUserId, 0);
		return makeXMLOperationResult(result);
	}
	catch (Exception e)
	{
		return null;
	}
}


/**
 * Updates an existing sub-user's mail, password, privileges, device access and shared zones and
 * routes. The target must belong to the caller's client and the caller must be a main account.
 * Each step commits before the next, so a failure partway leaves the earlier changes in place.
 */
public String getXMLEditSubUser(HttpServletRequest req,HttpSession sess)
{
	OperationResult result = null;
	StringBuffer log = new StringBuffer();
	
	try
	{
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
		GarneTroUserInfo completeCreatorUserInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
		
		int userId = Integer.parseInt(req.getParameter("userId"));
		GarneTroUserInfo userInEdition_oldInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
		
		// The client-ownership check comes before the role check; both return the same bare
		// "Error." message.
		if (userInEdition_oldInfo.clientInfo.clientId != completeCreatorUserInfo.clientInfo.clientId)
		{
			log.append("Error.");
			result = new OperationResult(log, false, null, 0);
			return makeXMLOperationResult(result);
		}
		
		if (! completeCreatorUserInfo.accountType.equals("main"))
		{
			log.append("Error.");
	        result = new OperationResult(log, false, null, 0);
	        return makeXMLOperationResult(result);
		}
		
		String mail = req.getParameter("mail");
		boolean mailOK = appManager.dataBaseController.editContactMail1(userInEdition_oldInfo.userId, mail);
		if (mailOK == false)
		{
			log.append("Error editando correo.");
	        result = new OperationResult(log, false, null, 0);
	        return makeXMLOperationResult(result);
		}
		
		// The password is replaced only when changePsw is true, and without checking the old one;
		// otherwise the psw parameter is ignored.
		boolean changePsw = Boolean.parseBoolean(req.getParameter("changePsw"));
		if (changePsw)
		{
			String psw = req.getParameter("psw");
			boolean pswOK = appManager.dataBaseController.editAccountPasswordWithOutValidatingOldPsw(userId, psw);
			if (pswOK == false)
			{
				log.append("Error editando password.");
		        result = new OperationResult(log, false, null, 0);
		        return makeXMLOperationResult(result);
			}
		}
		
		
		boolean findNow = Boolean.parseBoolean(req.getParameter("findNow"));
		boolean searchResults = Boolean.parseBoolean(req.getParameter("searchResults"));
		boolean viewBasicConfig = Boolean.parseBoolean(req.getParameter("viewBasicConfig"));
		boolean viewAdvancedConfig = Boolean.parseBoolean(req.getParameter("viewAdvancedConfig"));
		boolean editBasicConfig = Boolean.parseBoolean(req.getParameter("editBasicConfig"));
		boolean editAvancedConfig = Boolean.parseBoolean(req.getParameter("editAvancedConfig"));
		boolean configStatusNotif = Boolean.parseBoolean(req.getParameter("configStatusNotif"));
		boolean configLimitsNotif = Boolean.parseBoolean(req.getParameter("configLimitsNotif"));
		boolean configSecurityNotif = Boolean.parseBoolean(req.getParameter("configSecurityNotif"));
		boolean configDistanceNotif = Boolean.parseBoolean(req.getParameter("configDistanceNotif"));
		boolean configZoneNotif = Boolean.parseBoolean(req.getParameter("configZoneNotif"));
		boolean reports = Boolean.parseBoolean(req.getParameter("reports"));
	
		//hierarchy of privileges
		if (editAvancedConfig)
		{
			viewBasicConfig = true;
			viewAdvancedConfig = true;
			editBasicConfig = true;
		}
		if (editBasicConfig) viewBasicConfig = true;
		
		
		
		boolean privilegesOk = appManager.dataBaseController.editUserPrivileges(userId, findNow, searchResults, viewBasicConfig, viewAdvancedConfig, editBasicConfig, editAvancedConfig, configStatusNotif, configLimitsNotif, configSecurityNotif, configDistanceNotif, configZoneNotif, reports);	
		if (privilegesOk == false)
		{
			log.append("Error editando permisos.");
		    result = new OperationResult(log, false, null, 0);
		    return makeXMLOperationResult(result);
		}
		
		boolean accessToAll = Boolean.parseBoolean(req.getParameter("accessToAll"));
		Vector allowedDevices = new Vector();
		
		if (accessToAll == false)
		{
			String devices = req.getParameter("devices");
			String[] devicesSplitted = devices.split(":");
			
			for (int i = 0; i < devicesSplitted.length; i++)
			{
				try
				{
					int deviceId = Integer.parseInt(devicesSplitted[i]);
					allowedDevices.add(deviceId);
				}
				catch (Exception e){}
			}
		}
		
		// updateAllowedDevices replaces all of the user's device links and the access-to-all flag;
		// its boolean result is not checked here.
		updateAllowedDevices(userInEdition_oldInfo, accessToAll, allowedDevices);
		
		
		if (completeCreatorUserInfo.accountType.equals("main"))
		{
			
			Vector allowedZones = new Vector();
			Vector allowedRoutes = new Vector();
			
			//compartidos
			String sharedZonesIds = req.getParameter("sharedZonesIds");
			String sharedRoutesIds = req.getParameter("sharedRoutesIds");
			

			String[] zonesSplitted = sharedZonesIds.split(":");
			String[] routesSplitted = sharedRoutesIds.split(":");
			
			for (int i = 0; i < zonesSplitted.length; i++)
			{
				try
				{
					int zoneId = Integer.parseInt(zonesSplitted[i]);
					allowedZones.add(zoneId);
				}
				catch (Exception e) {}
			}
			updateAllowedZones(userInEdition_oldInfo, allowedZones);

			for (int i = 0; i < routesSplitted.length; i++)
			{
				try
				{
					int routeId = Integer.parseInt(routesSplitted[i]);
					allowedRoutes.add(routeId);
				}
				catch (Exception e) {}
			}
			updateAllowedRoutes(userInEdition_oldInfo, allowedRoutes);
		}
		
		
		

		forceSyncOfAllClientDevices(completeCreatorUserInfo.clientInfo.clientId);
		
		log.append("OK.");
		result = new OperationResult(log, true, userInEdition_oldInfo.userId, 0);
		return makeXMLOperationResult(result);
	}
	catch (Exception e)
	{
		log.append("Error creando el usuario. Intenta mas tarde.");
	    result = new OperationResult(log, false, null, 0);
	    return makeXMLOperationResult(result);
	}
}



/**
 * Removes a sub-user of the caller's client: device links, then the account row, then the
 * privileges row, then its zone groups. The delete calls' results are not checked, so OK is
 * reported unless one of them throws.
 */
public String getXMLDeleteSubUser(HttpServletRequest req,HttpSession sess)
{
	OperationResult result = null;
	StringBuffer log = new StringBuffer();
	
	try
	{
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");
		GarneTroUserInfo completeCreatorUserInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
		
		int userId = Integer.parseInt(req.getParameter("userId"));
		GarneTroUserInfo userInEdition_oldInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
		
		if (userInEdition_oldInfo.clientInfo.clientId != completeCreatorUserInfo.clientInfo.clientId)
		{
			log.append("Error.");
			result = new OperationResult(log, false, null, 0);
			return makeXMLOperationResult(result);
		}
		
		if (! completeCreatorUserInfo.accountType.equals("main"))
		{
			log.append("Error.");
	        result = new OperationResult(log, false, null, 0);
	        return makeXMLOperationResult(result);
		}
		
		appManager.dataBaseController.deleteAllDevice_UserRelation(userInEdition_oldInfo.userId);
		appManager.dataBaseController.deleteSubUserFromAccountsTable(userInEdition_oldInfo.userId);
		appManager.dataBaseController.deleteSubUserFromPrivilegesTable(userInEdition_oldInfo.userId);
        appManager.dataBaseController.deleteZoneGroupByUser(userInEdition_oldInfo.userId);
		
		log.append("OK.");
		result = new OperationResult(log, true, userInEdition_oldInfo.userId, 0);
		return makeXMLOperationResult(result);
	}
	catch (Exception e)
	{
		log.append("Error borrando el usuario. Intenta mas tarde.");
	    result = new OperationResult(log, false, null, 0);
	    return makeXMLOperationResult(result);
	}
}


/**
 * Puts OperationResult before Message, the reverse of the hand-built documents above. The message
 * is not wrapped in CDATA, and a null insertedId prints as null. For example, result true, log
 * "OK." and insertedId 57 give
 * <AdminResult><OperationResult>true</OperationResult><Message>OK.</Message><InsertId>57</InsertId></AdminResult>.
 */
public String makeXMLOperationResult(OperationResult operationResult)
{
	try
	{
		StringBuffer xml = new StringBuffer("<AdminResult>");
		xml.append("<OperationResult>"+operationResult.result+"</OperationResult>");
		xml.append("<Message>"+operationResult.log.toString()+"</Message>");
		xml.append("<InsertId>"+operationResult.insertedId+"</InsertId>");
		xml.append("</AdminResult>");
		return xml.toString();
	}
	catch (Exception e)
	{
		return null;
	}
}


public Vector getAllClientDevices(int clientId)
{
	return appManager.dataBaseController.getIdsOfAllDevicesOfAClient(clientId);
}


/**
 * Replace-all semantics: existing device links are deleted and the accessToAll column is written
 * before new links are inserted. An exception partway returns false with the old links already
 * gone. Elements must be Integer, because each is cast before insertion.
 */
public boolean updateAllowedDevices(GarneTroUserInfo oldUserInfo, boolean accessToAll, Vector allowed)
{
	try
	{
		appManager.dataBaseController.deleteAllDevice_UserRelation(oldUserInfo.userId);
		appManager.dataBaseController.updateAccessToAllDevicesColumn(oldUserInfo.userId, accessToAll);
		
		if (accessToAll == false)
		{
			for (int i = 0; i < allowed.size(); i++)
			{
				int deviceId = ( (Integer) allowed.elementAt(i)).intValue();
				appManager.dataBaseController.insertNewDevice_UserRelation(deviceId, oldUserInfo.userId);
			}
		}
		
		return true;
	}
	catch (Exception e)
	{
		return false;
	}
}


/**
 * No delete or column update is made, because the account was just created with its accessToAll
 * value; only the link rows are inserted.
 */
public boolean setDevicesForNewSubUser(GarneTroUserInfo newUserInfo, boolean accessToAll, Vector allowed)
{
	try
	{
		if (accessToAll == false)
		{
			for (int i = 0; i < allowed.size(); i++)
			{
				int deviceId = ( (Integer) allowed.elementAt(i)).intValue();
				appManager.dataBaseController.insertNewDevice_UserRelation(deviceId, newUserInfo.userId);
			}
		}
		
		return true;
	}
	catch (Exception e)
	{
		return false;
	}
}


/**
 * Deletes all shared-zone links and inserts one per id, so an empty vector leaves the user with no
 * shared zones.
 */
public boolean updateAllowedZones(GarneTroUserInfo oldUserInfo, Vector allowed)
{
	try
	{
		appManager.dataBaseController.deleteAllSharedZones_UserRelation(oldUserInfo.userId);
		
		for (int i = 0; i < allowed.size(); i++)
		{
			int zoneId = ( (Integer) allowed.elementAt(i)).intValue();
			appManager.dataBaseController.insertSharedZone_UserRelation(zoneId, oldUserInfo.userId);
		}
		
		return true;
	}
	catch (Exception e)
	{
		return false;
	}
}

/**
 * Same replace-all pattern as updateAllowedZones, applied to shared routes.
 */
public boolean updateAllowedRoutes(GarneTroUserInfo oldUserInfo, Vector allowed)
{
	try
	{
		appManager.dataBaseController.deleteAllSharedRoutes_UserRelation(oldUserInfo.userId);
		
		for (int i = 0; i < allowed.size(); i++)
		{
			int routeId = ( (Integer) allowed.elementAt(i)).intValue();
			appManager.dataBaseController.insertSharedRoute_UserRelation(routeId, oldUserInfo.userId);
		}
		
		return true;
	}
	catch (Exception e)
	{
		return false;
	}
}


public void forceSyncOfAllClientDevices(int clientId)
{
	try
	{
		// 1000*60*2 is 120000 ms, so each device's next sync is set to two minutes after this
		// call. The value is computed once, so every device gets the same timestamp.
		long nextSync = System.currentTimeMillis() + 1000*60*2;
		
		Vector allDevices = getAllClientDevices(clientId);
		// An exception on one device ends the loop silently, and the devices after it are not
		// updated.
		for (int i = 0; i < allDevices.size(); i++)
		{
			int id = ( (Integer) allDevices.elementAt(i)).intValue();
			appManager.dataBaseController.editDeviceNextSyncParameterWithoutDelayingIt(id, nextSync);
		}
	}
	catch (Exception e) {}
}


/**
 * Records that the client accepted the terms. The ip comes from a request parameter. The
 * legal-terms record, holding the time in milliseconds, a readable date string and the ip, is
 * stored even when the client flag update returns false.
 */
public String getXMLEditTermsAndConditionsAccepted(HttpServletRequest req,HttpSession sess)
{
	OperationResult result = null;
	StringBuffer log = new StringBuffer();
	
	try
	{
		String ip = req.getParameter("ip");
		
		GarneTroUserInfo userInfo = (GarneTroUserInfo) sess.getAttribute("userInfo");

		boolean edit = appManager.dataBaseController.editClientTermsAndConditions(userInfo.clientInfo.clientId);
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(System.currentTimeMillis());
		
		appManager.dataBaseController.storeLegalTermsInformationClient(userInfo.clientInfo.clientId,date.getTimeInMillis(),date.getTime().toString(),ip);

		if (!edit)
		{
			log.append("Error.");
			result = new OperationResult(log, false, null, 0);
			return makeXMLOperationResult(result);
		}
		

		log.append("OK.");
		// A success reports insertId 1; the same document is built twice, once to print to
		// standard output and once to return.
		result = new OperationResult(log, true, 1, 0);
		System.out.println(makeXMLOperationResult(result).toString());
		return makeXMLOperationResult(result);
	}
	
	catch (Exception e)
	{
		e.printStackTrace();
		log.append("Error");
		result = new OperationResult(log, false, null, 0);
		return makeXMLOperationResult(result);
	}
}
}

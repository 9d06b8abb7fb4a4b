/*
 * Holds the servlet context, the configuration read from context init parameters, two database
 * controllers (MySQL and PostGIS) and the device, user and template handlers, and routes client
 * requests to those handlers by an "opcode" request parameter. Setup runs through
 * setContextAndParameters, which stores the context and then calls checkAppParameters. That method
 * reads the init parameters through setParameters until one read succeeds, then calls connectToDB
 * to open any connection that is not already up. getXMLInfoFromServer maps numeric opcodes to
 * handlers that return an XML string, while getJSONInfoFromServer maps named opcodes to handlers
 * that write the response themselves. The context field must be set before setParameters,
 * getStyleParameters or any dispatch that passes it on.
 */
package garnetro;

import branevio.GarneTroUserInfo;
import branevio.UBKStyle;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import midaza.TemplateController;

/**
 * Configuration lives in fields, most of them public, that setParameters fills from the servlet
 * context; the three handlers built in the constructor receive this same instance.
 */
public class GarneTroAppController {

	/**
	 * Created in the constructor; connectToDB checks it and opens its MySQL connection when
	 * needed.
	 */
	public GarneTroDataBaseController dataBaseController = null;
	/**
	 * PostGIS connection, opened by connectToDB through the PostgreSQL driver, and only after
	 * MySQL is up.
	 */
	public GarneTroDataBaseControllerPostgis postgisDBController = null;
	/**
	 * Handles every JSON opcode and most numeric XML opcodes.
	 */
	public GarneTroAdminDevices devicesAdministration = null;
	/**
	 * Handles the XML opcodes from 1000 to 1246.
	 */
	public AdminUsers usersAdmin = null;
	
	/**
	 * Handles the route-template XML opcodes from 20000 upward.
	 */
	public TemplateController templateController = null;
	
	/**
	 * Filled from the imagesPath init parameter by setParameters; null until then, or when the
	 * parameter is absent.
	 */
	public String imagesPath = null;

	public String productName = null;
	public String mapKey = null;
	public String mainWebPage = null;
	public String customerImagesPath = null;
	public String defaultLanguage = null;
	public String passwordRecoveryURL = null;

	/**
	 * setParameters does not assign these two, so they keep these values unless set elsewhere.
	 */
	public String stylesDirectory = "C:/Archivos de programa/Apache Software Foundation/Tomcat 6.0/webapps/temporalStyles/";
	public String stylesURL = "http://localhost:8085/temporalStyles/";

	/**
	 * These defaults last only until setParameters runs: it assigns each from an init parameter,
	 * and ServletContext.getInitParameter yields null for an absent name, so a missing parameter
	 * replaces the default with null.
	 */
	public String mainDBURL = "jdbc:mysql://localhost/locator";
	public String mainDBUser = "root";
	public String mainDBPSW = "<db-password>";
	String postgresURL = "jdbc:postgresql://localhost/template_postgis";
	String postgresDBUser = "postgres";
	String postgresDBPSW = "<db-password>";
	
	String ipToSendDevicesRequests = "localhost";
	Integer portToSendDevicesRequests = 7500;
	
	/**
	 * Filled from the init parameter of the same name; stays empty until setParameters runs.
	 */
	public String elverixStripeGatewayUrl = "";

	/**
	 * Must be non-blank after setParameters for basicParametersRead to become true.
	 */
	public String serverName = "";

	/**
	 * Set only by setParameters, and only when servername is present and not blank; once it is
	 * true, checkAppParameters stops rereading parameters.
	 */
	boolean basicParametersRead = false;

	Logger logger = Logger.getLogger(GarneTroAppController.class);
	
	/**
	 * Builds the collaborators only: no parameters are read and no database is contacted here,
	 * because the servlet context is not known yet.
	 */
	public GarneTroAppController(){
		
		dataBaseController = new GarneTroDataBaseController();
		postgisDBController = new GarneTroDataBaseControllerPostgis();
		devicesAdministration = new GarneTroAdminDevices(this);
		usersAdmin = new AdminUsers(this);
		
		templateController = new TemplateController(this);
	}
	
	
	
	/**
	 * Null until setContextAndParameters runs; the first context passed in is kept for the life of
	 * the controller.
	 */
	ServletContext context = null;
	
	/**
	 * Alphabet for getRandomString; each output character is picked from one of these positions by
	 * index.
	 */
	private static final String symbols = "ABCDEFGJKLMNPRSTUVWXYZ0123456789abcdefghijklmnopwrstuvwxyz";
	
	
	/**
	 * Synchronized so that concurrent first calls store a single context. A later call with
	 * another context keeps the first one but still rechecks parameters and connections, so a call
	 * here can retry a failed database connection.
	 */
	public synchronized void setContextAndParameters(ServletContext context){

		if(this.context==null) this.context = context;
		
		checkAppParameters();
	}
	
	/**
	 * Returns true only when parameters have been read and connectToDB succeeds. Parameters are
	 * reread on every call until a read succeeds, while the connection check runs on every call.
	 */
	public boolean checkAppParameters(){

		if(!basicParametersRead) setParameters();

		if(basicParametersRead){
			if(connectToDB()) return true;
		}

		return false;
	}

	public synchronized boolean setParameters(){

		// Cleared first so that any early return or exception below leaves the flag false.
		basicParametersRead = false;

		try {		

			// If context is still null, this throws a NullPointerException, and the catch turns it
			// into a false return.
			productName = context.getInitParameter("productName");
			mainWebPage = context.getInitParameter("mainWebPage");
			mapKey = context.getInitParameter("mapKey");
			imagesPath = context.getInitParameter("imagesPath");
			
			customerImagesPath= context.getInitParameter("customerImagesPath");

			mainDBUser = context.getInitParameter("dbuser");
			mainDBURL = context.getInitParameter("dburl");
			mainDBPSW = context.getInitParameter("dbpassword");

			postgresURL = context.getInitParameter("pgdburl");
			postgresDBUser = context.getInitParameter("pgdbuser");
			postgresDBPSW = context.getInitParameter("pgdbpassword");

			serverName = context.getInitParameter("servername");
			
			defaultLanguage = context.getInitParameter("defaultLanguage");

			passwordRecoveryURL = context.getInitParameter("pswRecoveryURL");
			
			elverixStripeGatewayUrl = context.getInitParameter("elverixStripeGatewayUrl");

			// A missing servername parameter gives null here, so trim throws and the catch returns
			// false; a blank value returns false directly. In both cases the flag stays false and
			// the next checkAppParameters call reads everything again.
			if(serverName.trim().equals("")) return false;

			basicParametersRead = true;

			
			// Every path in this method returns false, so success is signalled only through
			// basicParametersRead.
			return false;

		} catch (Exception e) {
			return false;	
		}
	}
	
	/**
	 * Builds a string of length characters, each one a separate SecureRandom draw of
	 * nextInt(symbols.length()) used as an index into symbols; for example, length 8 makes eight
	 * draws. A length of zero or less gives an empty string because the loop never runs.
	 */
	public String getRandomString(int length){

		Random randomGenerator = new SecureRandom();
		StringBuffer psw = new StringBuffer();

		for(int i=0; i< length; i++){
			int randomInt = randomGenerator.nextInt(symbols.length());
			psw.append(symbols.charAt(randomInt));
		}

		return psw.toString();
	}	
	
	
	
	
	/**
	 * Returns the layout and tabber CSS file names from the user's style XML, or the defaults
	 * layout.css and example.css when no style is named or the file cannot be read. userInfo must
	 * not be null, because it is dereferenced before the try block.
	 */
	public UBKStyle getStyleParameters(GarneTroUserInfo userInfo){

		Document doc = null;

		String defaultLayout = "layout.css";
		String defaultTabberStyle = "example.css";

		UBKStyle style = new UBKStyle();

		style.layoutFile = defaultLayout;
		style.tabberStyleFile = defaultTabberStyle;

		// A null or empty styleName skips file access entirely and returns the defaults.
		if(userInfo.styleName==null || userInfo.styleName.equals("")) return style;

		try{

			// For a styleName of "blue" this resolves /stylesXML/blue.xml under the web
			// application's real path; if getRealPath returns null, the File constructor throws
			// and the catch returns the defaults.
			File docFile = new  File(context.getRealPath("/stylesXML/" + userInfo.styleName + ".xml")); /*Looking Document from the file's path */

			DocumentBuilderFactory dbf
			= DocumentBuilderFactory.newInstance();
			// External entities and DTDs are not needed for style files
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(docFile);	            

			Element root = doc.getDocumentElement();

			// Only the first LayoutFile element is used, and its first child must be its text. If
			// the element is missing, item(0) returns null, and if it is empty, getFirstChild
			// returns null; either way the exception jumps to the catch.
			Element LayoutFile = (Element) root.getElementsByTagName("LayoutFile").item(0); 
			style.layoutFile = LayoutFile.getFirstChild().getNodeValue();

			Element TabberStyleFile = (Element) root.getElementsByTagName("TabberStyleFile").item(0); 
			style.tabberStyleFile  = TabberStyleFile.getFirstChild().getNodeValue();

			return style;

		}catch(Exception e){
			e.printStackTrace();
			// Both fields are reset because layoutFile may already hold the file's value when the
			// TabberStyleFile lookup fails, so the result comes either wholly from the file or
			// wholly from the defaults.
			style.layoutFile = defaultLayout;
			style.tabberStyleFile = defaultTabberStyle;
			return style;
		}
	}
	
	
	
	
	

	/**
	 * Connects MySQL, then PostGIS, each only when its controller reports no live connection. A
	 * MySQL failure returns false before PostGIS is tried. When PostGIS needed connecting, its
	 * conectar result is returned; when both were already connected, the method returns true
	 * without opening anything.
	 */
	public boolean connectToDB(){

		if(!dataBaseController.validateIfIsConnectedToDB()){

			try {

				logger.debug("VA A INTENTARSE CONECTAR A DB MYSQL " + mainDBURL + " " + mainDBUser);
				
				dataBaseController.conectar("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPSW);
				
				logger.debug("CONECTADO A DB MYSQL ");

			} catch (Exception e) {
				logger.error("EXCEPTION CONECTANDOSE A MYSQL", e);
				return false;
			}

		}

		if(!postgisDBController.validateIfIsConnectedToDB()){

			try {

				boolean connected = postgisDBController.conectar("org.postgresql.Driver", postgresURL, postgresDBUser, postgresDBPSW);

				logger.debug("CONECTADO A DB POSTGRES " + connected);
				
				return connected;

			} catch (Exception e) {
				// The exception is dropped without logging; only the false result reports it.
				return false;
			}
		}

		return true;
	}	

	/**
	 * The handler chosen by the opcode parameter writes its JSON straight to the response, so
	 * nothing is returned here. An unknown opcode is only logged at debug level and leaves the
	 * response untouched.
	 */
	public void getJSONInfoFromServer(HttpServletRequest request, HttpServletResponse response, HttpSession session){

		try {
			String operation = request.getParameter("opcode");

			// A missing opcode makes the String switch throw NullPointerException, which lands in
			// the catch and sets status 500.
			switch (operation) {

			case "getDeviceBasicInfo": //Consulta la información de un dispositivo
				devicesAdministration.getJsonGetDeviceBasicInfo(context, request, response, session);
				break;
			case "getServiceInfo":
				devicesAdministration.getJsonGetCustomerServiceInfo(context, request, response, session);
				break;
			case "getCustomerServices":
				devicesAdministration.getJsonGetCustomerServices(context, request, response, session);
				break;
			case "getCustomerPlans":
				devicesAdministration.getJsonGetCustomerPlans(context, request, response, session);
				break;
			case "setServiceBillingPlan":
				devicesAdministration.getJSONSetServiceBillingPlan(context, request, response, session);
				break;
			case "getCustomerAutoPayPlans":
				devicesAdministration.getJsonGetCustomerAutoPayPlans(context, request, response, session);
				break;
			case "requestPaymentToken":
				devicesAdministration.getJsonRequestNewPaymentToken(context, request, response, session);
				break;
			case "requestAddPaymentMethodToken":
				devicesAdministration.getJsonRequestAddPaymentMethodToken(context, request, response, session);
				break;
			case "getCustomerPaymentMethods":
				devicesAdministration.getJsonGetCustomerPaymentMethods(context, request, response, session);
				break;
			case "deletePaymentMethod":
				devicesAdministration.getJSONMarkPaymentMethodAsDeleted(context, request, response, session);
				break;
			case "markPaymentMethodAsDefault":
				devicesAdministration.getJSONMarkPaymentMethodAsDefault(context, request, response, session);
				break;
			case "getDeviceLocationsWithinInterval":
				devicesAdministration.getJsonGetDeviceLocationsWithinInterval(context, request, response, session);
				break;
			case "getDeviceLocationsSimpleSearch":
				devicesAdministration.getJsonGetDeviceLocationsSimpleSearch(context, request, response, session);
				break;

			default :
				logger.debug("error");
				break;
			}

		} catch (Exception e) {
			
			try{
				
				// Exceptions thrown by handlers also end up here. Under the Servlet API, setStatus
				// has no effect once a handler has committed the response, and the inner try stops
				// any failure here from escaping.
				response.setStatus(500); //ERROR DEL SERVIDOR 
				
			} catch (Exception e1) {
				
			}
			
			return;
		}
	}

	/**
	 * 
	 * Algunas opciones permitidas:
	 * 
	 * 0 = getXMLInfoGetResultPointsWithinInterval
	 * 10 = getXMLFindLastPositionOfTHISDevices
	 * 19 =  getXMLSearchDeviceInTree
	 */
	public String getXMLInfoFromServer(HttpServletRequest request, HttpSession session){

		// Each supported numeric opcode maps to one handler, whose XML string is returned as is;
		// for example, "350" is parsed to 350 and goes to getXMLEditDeviceGeneralParameters, the
		// one handler given userInfo instead of the session.
		String operation = request.getParameter("opcode");

		try {

			// A session without a userInfo attribute gets null before any handler runs, so every
			// opcode needs that attribute; a null session throws and the catch returns null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			if(userInfo==null) return null;

			if(operation==null) return null;

			// A non-numeric opcode throws NumberFormatException and the catch returns null, the
			// same result as an unknown number.
			int opcode = Integer.parseInt(operation);

			switch (opcode) {

			case 0:
				return devicesAdministration.getXMLInfoGetResultPointsWithinInterval(request);
			case 1:
				return devicesAdministration.getXMLGetAllZoneDeviceNotificationsConfig(request, session);
			case 2:
				return devicesAdministration.getXMLGetAllRouteDeviceNotificationsConfig(request, session);
			case 3:
				return devicesAdministration.getXMLRequestFindCurrentPosition(request);
			case 4:
				return devicesAdministration.getXMLCheckIfPositionIsAvailable(request);
			case 5:
				return devicesAdministration.getXMLGetZoneDeviceZoneNotificationConfig(request);
			case 6:
				return devicesAdministration.getXMLGetClientGroupsAndDevices(request, session);
			case 7:
				return devicesAdministration.getXMLDeviceBasicInfo(request);
			case 8:
				return devicesAdministration.getXMLGetRouteNotificationConfig(request);
			case 9:
				return devicesAdministration.getXMLFindLastPositionOfAllDevicesInAGroup(request, session);
			case 10:
				return devicesAdministration.getXMLFindLastPositionOfTHISDevices(request, session);
			case 11:
				return devicesAdministration.getXMLAllowedDevicesForAUser(request, session);
			case 12:
				return devicesAdministration.getXMLGetInitialData(request, session);
			case 14:
				return devicesAdministration.getXMLInfoStoreNewZoneNotification(request, session);
			case 15:
				return devicesAdministration.getXMLInfoStoreNewRouteNotification(request, session);
			case 16:
				return devicesAdministration.getXMLEditZoneNotificationTimeProperties(request);
			case 17:
				return devicesAdministration.getXMLEditRouteNotificationTimeProperties(request);
			case 19:
				return devicesAdministration.getXMLSearchDeviceInTree(request, session);
			case 20:
				return devicesAdministration.getXMLBasicGroupInfo(request);
			case 21:
				return devicesAdministration.getXMLDeviceInTreeInfo(request);
			case 22:
				return devicesAdministration.getXMLGetCustomerExternalMaps(request, session);

			case 25:
				return devicesAdministration.getXMLGetAllUserPlaces(request, session);
			case 30:
				return devicesAdministration.getXMLGetUserPlaceInfo(request);

			case 40:
				return devicesAdministration.getXMLGetAllUserZones(request, session);
			case 41:
				return devicesAdministration.getXMLGetAllSharedZonesForUser(request, session);
			case 42:
				return devicesAdministration.getXMLGetAllUserRoutes(request, session);
			case 43:
				return devicesAdministration.getXMLGetUserRoute(request, session);
			case 44:
				return devicesAdministration.getXMLGetAllSharedRoutesForUser(request, session);

			case 50:
				return devicesAdministration.getXMLGetUserZone(request, session);

			case 52:
				return devicesAdministration.getXMLGetBufferFromPolyLine(request);			

			case 56: //Crea el grupo en el árbol.
				return devicesAdministration.getXMLCreateNewGroupInUserTree(request, session);
			case 57:
				return devicesAdministration.getXMLEditGroupNameInUserTree(request);
			case 58:
				return devicesAdministration.getXMLEditGroupParentInUserTree(request);
			case 59: //Mueve el dispositivo para otro nodo padre en el árbol.
				return devicesAdministration.getXMLEditDeviceParentInUserTree(request);
			case 60:
				return devicesAdministration.getXMLDeleteGroupInUserTree(request);

			case 70:
				return devicesAdministration.getXMLGetUserEventReminders(request, session);
			case 71:
				return devicesAdministration.getXMLGetUserEventReminder(request, session);
			case 72:
				return devicesAdministration.getXMLEditDeviceEventReminder(request, session);
			case 73:
				return devicesAdministration.getXMLStoreNewDeviceEventReminder(request, session);
				
			case 74:
				return devicesAdministration.getXMLDeleteDeviceEventReminder(request, session);
				
			case 75:
				return devicesAdministration.getXMLGetUserEventRemindersForADevice(request, session);

			case 80:
				return devicesAdministration.getXMLGetOnlineEmergencyAlerts(request, session);
				
			case 81:
				return devicesAdministration.getXMLACKOnlineAlert(request, session);
				
			case 82:
				return devicesAdministration.getXMLACKOnlineAlertsList(request, session);

			case 90:
				return devicesAdministration.getXMLGetCustomerMessages(request, session);
			case 91:
				return devicesAdministration.getXMLACKCustomerMessage(request, session);
			case 110:
				return devicesAdministration.getXMLDeleteZoneNotification(request);
			case 111:
				return devicesAdministration.getXMLDeleteRouteNotification(request);
			case 130:
				return devicesAdministration.getXMLInfostoreNewGeoFenceZone(request, session);

			case 132:
				return devicesAdministration.getXMLInfostoreNewUserRoute(request, session);
				
			case 135:
				return devicesAdministration.getXMLInfoEditGeoFenceZone(request);
				
			case 137:
				return devicesAdministration.getXMLInfoEditRoute(request);

			case 140:
				return devicesAdministration.getXMLDeleteDeviceZone(request);
			case 142:
				return devicesAdministration.getXMLDeleteRoute(request);

			case 150: //Guarda un nuevo lugar de interés
				return devicesAdministration.getXMLInfoStoreNewUserPlace(request);

			case 160: //Edita un lugar de interés
				return devicesAdministration.getXMLInfoEditUserPlace(request);

			case 170:
				return devicesAdministration.getXMLDeleteUserPlace(request);

			case 190: //Devuelve la lista de conductores de un cliente
				return devicesAdministration.getXMLGetCustomerDrivers(request, session);
				
			case 191: //Devuelve la información de un conductor del cliente
				return devicesAdministration.getXMLGetDriverById(request, session);
				
			case 192:
				return devicesAdministration.getXMLEditDriver(request, session);
				
			case 194:
				return devicesAdministration.getXMLStoreNewDriver(request, session);
				
			case 199:
				return devicesAdministration.getXMLDeleteDriver(request, session);

			case 350:
				return devicesAdministration.getXMLEditDeviceGeneralParameters(request, userInfo);

			case 360:
				return devicesAdministration.getXMLGetClientGroupsAndZones(request, session);
			case 370:
				return devicesAdministration.getXMLFindAllZonesInAGroup(request, session);

			case 380: //Obtiene la información básica del árbol de grupos de torres del usuario.
				return devicesAdministration.getXMLBasicGroupZoneTreeInfo(request);

			case 390: //Crea el grupo en el árbol de grupos de torres.
				return devicesAdministration.getXMLCreateNewZoneGroupInUserTree(request, session);

			case 400:
				return devicesAdministration.getXMLDeleteGroupInZoneTree(request);

			case 410:
				return devicesAdministration.getXMLEditZoneGroupNameInUserTree(request);

			case 420:
				return devicesAdministration.getXMLEditGroupParentInZoneTree(request);

			case 500: //Devuelve las fallas de un cliente
				return devicesAdministration.getXMLGetCustomerDeviceFailures(request, session);
				
			case 600:
				return devicesAdministration.getXMLEditShipmentId(request);
				
			case 700:
				return devicesAdministration.getXMLGetActiveConvoys(request, session);
				
			case 710:
				return devicesAdministration.getXMLStoreNewConvoy(request, session);
				
			case 720:
				return devicesAdministration.getXMLStopConvoy(request, session);

			case 1000:
				return usersAdmin.getXMLEditUserDefaultMapViewArea(request, session);
				
			case 1020:
				return usersAdmin.getXMLEditUserTimeZone(request, session);
				
			case 1030:
				return usersAdmin.getXMLEditAccountPassword(request, session);

			case 1200:
				return usersAdmin.getXMLCloseUserSession(session);

			case 1205: //Devuelve información del usuario.
				return usersAdmin.getXMLUserInfo(request, session);

			case 1206: //Devuelve información de un subusuario.
				return usersAdmin.getXMLSUBUserInfo(request, session);

			case 1210: //Devuelve la lista de subusuarios de un cliente
				return usersAdmin.getXMLGetSubAccountsOfThisClient(request, session);

			case 1240:
				return usersAdmin.getXMLCreateNewSubUser(request, session);

			case 1241:
				return usersAdmin.getXMLEditSubUser(request, session);

			case 1245:
				return usersAdmin.getXMLDeleteSubUser(request, session);

			case 1246:
				return usersAdmin.getXMLEditTermsAndConditionsAccepted(request, session);

			case 2000:
				return devicesAdministration.getXMLEditDeviceSpecificConfig(request, session);
				
			case 2100:
				return devicesAdministration.getXMLReadDeviceSpecificConfig(request, session);

			case 10000:
				// This case and the JSON handlers are the ones passed the servlet context, so
				// setContextAndParameters must have run first.
				return devicesAdministration.getXMLRequestNewPaymentToken(context, request, session);

				
			case 20000: //Crea una nueva plantilla para rutas
				return templateController.getXMLCreateNewTemplate(request, session);
			case 20001: //Devuelve la lista de rutas de un usuario
				return templateController.getXMLAllRoutesForAUserId(request, session);
			case 20002: //Devuelve la lista de plantillas de rutas de un usuario
				return templateController.getXMLAllTemplatesForAUserId(request, session);
			case 20003: //Devuelve información básica de las rutas de un usuario
				return templateController.getXMLRouteInfo(request, session);
			case 20004: //Devuelve información básica de la plantilla de rutas de un usuario
				return templateController.getXMLTemplateInfo(request, session);
			case 20005:
				return templateController.getXMLCreateNewTemplate(request, session);
			case 20006:
				return templateController.getXMLCreateNewRoute(request, session);
			case 20007:
				return templateController.getXMLActivateRoute(request, session);
			case 20008:
				return templateController.getXMLResultsForARoute(request, session);
			case 20009:
				return templateController.getXMLDeactivateRoute(request, session);
			case 20010:
				return templateController.getXMLDeleteRoute(request, session);
			case 20011:
				return templateController.getXMLGetListOfRouteDays(request, session);
			case 20012:
				return templateController.getXMLDeleteTemplate(request, session);
			case 20013:
				return templateController.getXMLEditTemplate(request, session);

			// Unknown codes reach the final return null, so callers cannot tell them apart from a
			// handler that returned null.
			default :
				logger.debug("error");
				break;
			}


		} catch (Exception e) {
			// Exceptions from handlers are swallowed here too and show up only as a null result.
			return null;
		}

		return null;					

	}
}

/*
 * Serves web requests for zone templates and the routes built on them, turning request parameters
 * and the session user into calls on a TemplateDatabaseController and answering with hand-built
 * XML strings. Write handlers (create, edit, activate, deactivate, delete) answer with an
 * AdminResult element that carries the OperationResult flag and a message. Read handlers render
 * route, template, result and day lists through shared make...XML helpers, which format instants
 * with getDateStringByMillis in the user's time zone. All handlers but template deletion share the
 * one TemplateDatabaseController built in the constructor; template deletion opens its own
 * connection with auto-commit off and commits or rolls back in a finally block. Failures inside a
 * handler are caught and mostly turned into a null return, so callers must treat null as an error.
 */
package midaza;

import branevio.GarneTroUserInfo;
import branevio.OperationResult;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TemplateController {

	/**
	 * Source of the shared dataBaseController used for full user lookups, and of the main database
	 * URL, user and password that getXMLDeleteTemplate connects with.
	 */
	public GarneTroAppController garneTroAppController;
	/**
	 * Template and route queries for every handler except getXMLDeleteTemplate, which builds a
	 * temporary one on its own transactional connection.
	 */
	public TemplateDatabaseController templateDatabaseController;

	/**
	 * Built from the same app controller and template database controller, so it works on the same
	 * database layer as the handlers here; nothing else in this class reads it after construction.
	 */
	public ReadResultsThread readResults;
	
	public TemplateController(GarneTroAppController garneTroAppController)
	{
		this.garneTroAppController = garneTroAppController;
		// Order matters: the template database controller must exist before the next line hands it
		// to ReadResultsThread.
		this.templateDatabaseController = new TemplateDatabaseController(garneTroAppController.dataBaseController);
		this.readResults = new ReadResultsThread(garneTroAppController, templateDatabaseController);
	}
	// crear una nueva plantilla 
	public String getXMLCreateNewTemplate(HttpServletRequest request, HttpSession session) {
		// Creates a template for the userId request parameter, then links each comma-separated
		// zone id to it one at a time. The template row is written first, so a link that returns
		// null stops the loop while the template row and earlier links stay saved. A non-numeric
		// zone id such as "4,x" throws NumberFormatException after the template save has run, and
		// the catch turns it into a null return.
		try {
		
			String nameTemplate = request.getParameter("newTemplateName");
			Integer userId = Integer.parseInt(request.getParameter("userId"));
			// An empty parameter splits into one empty string, whose parse throws; "3,7,9" yields
			// three ids.
			String[] zonesForTemplate = request.getParameter("zonesForTemplate").split(",");
			StringBuffer log = new StringBuffer();
			
			// A null id means the template row was not saved, and no zones are linked in that
			// case.
			Integer idTemplate = this.templateDatabaseController.saveNewTemplate(nameTemplate,userId);
			OperationResult operationResult = null;
			
			boolean error = false;
			if (idTemplate != null)
			{
				// tenemos que agregarle todas las zonas a la plantilla
				// (idTemplate, idZone)
				for (int i = 0; i < zonesForTemplate.length; i++)
				{
					Integer zoneId = Integer.parseInt(zonesForTemplate[i]);
					Integer result = this.templateDatabaseController.saveNewZoneOnTemplate(idTemplate,zoneId);
					// Only null counts as a failed link here, while the edit handler also treats 0
					// as failure.
					if (result == null)
					{
						log.append("Error creando plantilla.");
						operationResult = new OperationResult(log, false, null, 0);
						error=true;
						break;
					}
				}
			}
			else
			{
				log.append("Error creando plantilla.");
				operationResult = new OperationResult(log, false, null, 0);
				error=true;
			}
			// Both branches emit the same AdminResult shape; only the message text and the success
			// flag passed to OperationResult differ.
			if (!error)
			{
				log.append("Plantilla creada con exito.");
				operationResult = new OperationResult(log, true, null, 0);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}
			else
			{
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Replaces a template's name and its whole zone list for the session user. The template must
	 * be returned by getTemplateInfo for that user, otherwise the method returns null before any
	 * change. Zones are replaced by delete-then-reinsert, and when an insert fails, the old list
	 * read beforehand is written back.
	 */
	public String getXMLEditTemplate(HttpServletRequest request, HttpSession session) {
		try {
			
			// The session must hold a userInfo attribute; without it the read of userInfo.userId
			// below throws and the method returns null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			String nameTemplate = request.getParameter("editTemplateName");
			Integer idTemplate = Integer.parseInt(request.getParameter("idTemplate"));
			// Ownership check: when getTemplateInfo finds nothing for this id and user, the
			// request gets a null response and nothing is written.
			if (this.templateDatabaseController.getTemplateInfo(idTemplate, userInfo.userId) == null)
			{
				return null;
			}
			// All zone ids are parsed before any database write, so a malformed list such as
			// "2,,5" fails into the catch with the template untouched.
			String[] zonesForTemplate = request.getParameter("zonesForTemplateEdit").split(",");
			Integer[] zoneIds = new Integer[zonesForTemplate.length];
			for (int i = 0; i < zonesForTemplate.length; i++)
			{
				zoneIds[i] = Integer.parseInt(zonesForTemplate[i]);
			}
			StringBuffer log = new StringBuffer();
			
			// The value passed to editTemplate beside the name is fixed at 0 on every edit.
			Integer orderByDefault = 0;
			// Snapshot of the current zone links, taken before the delete below; it is the only
			// copy used to restore the template if re-linking fails.
			ArrayList oldZones = this.templateDatabaseController.getZonesForATemplateId(idTemplate);
			this.templateDatabaseController.editTemplate(nameTemplate,orderByDefault,idTemplate);
			// Every existing link is removed so the loop can insert the new list from scratch; the
			// name change made just above is not undone on failure.
			this.templateDatabaseController.deleteZonesFromTemplate(idTemplate);
			OperationResult operationResult = null;
			
			boolean error = false;
			if (idTemplate != null)
			{
				
				// tenemos que agregarle todas las zonas a la plantilla
				// (idTemplate, idZone)
				for (int i = 0; i < zonesForTemplate.length; i++)
				{
					Integer zoneId = zoneIds[i];
					Integer result = this.templateDatabaseController.saveNewZoneOnTemplate(idTemplate,zoneId);
					// Both null and 0 count as failure: the partly written new list is deleted and
					// each old zone is linked again, without checking the results of those restore
					// inserts.
					if (result == null || result == 0)
					{
						log.append("Error editando plantilla.");
						this.templateDatabaseController.deleteZonesFromTemplate(idTemplate);
						for (int u = 0; u < oldZones.size(); u++)
						{
							this.templateDatabaseController.saveNewZoneOnTemplate(idTemplate, ((TemplateZones)oldZones.get(u)).idZone);
						}
						operationResult = new OperationResult(log, false, null, 0);
						error=true;
						break;
					}
				}
			}
			else
			{
				log.append("Error editando plantilla.");
				operationResult = new OperationResult(log, false, null, 0);
				error=true;
			}
			if (!error)
			{
				log.append("Plantilla editada con exito.");
				operationResult = new OperationResult(log, true, null, 0);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}
			else
			{
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}

		} catch (Exception e) {
			// Exceptions here return null without printing a stack trace.
			return null;
		}
	}
	
	// crear una nueva ruta
	public String getXMLCreateNewRoute(HttpServletRequest request, HttpSession session) {
		// Creates a route that ties a template to a device for the session user. The option
		// parameter selects the schedule: by_days stores the days value with a zero expiry, and
		// by_time stores a duration in hours plus an expiry computed from now when the route
		// starts active. Inactive routes are stored with expiry 0, and getXMLActivateRoute
		// computes one later.
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");

			Integer idTemplate = Integer.parseInt(request.getParameter("idTemplate"));
			Integer idDevice = Integer.parseInt(request.getParameter("idDevice"));
			String nameRoute = request.getParameter("newRouteName");
			String emails = request.getParameter("emails");
			String option = request.getParameter("option");
			// isActive must be numeric; 1 takes the active path and any other value takes the
			// inactive one.
			Integer isActive =Integer.parseInt(request.getParameter("isActive")) ;
			Integer idRoute = 0;
			StringBuffer log = new StringBuffer();
			
			// compareTo on a null option throws, which the catch turns into a null response.
			if (option.compareTo("by_days")==0)
			{
				// days is stored as given; analyzeDaysSchedule later reads it as a weekday bit
				// mask, from 0x40 for Monday down to 0x01 for Sunday.
				Integer days = Integer.parseInt(request.getParameter("days"));
				// Both branches make the same call, so a by_days route gets expiry 0 and duration
				// 0 whether it is active or not.
				if (isActive==1)
				{
					idRoute = this.templateDatabaseController.saveNewRoute(idTemplate, idDevice,isActive,new Long(0),nameRoute, userInfo.userId, emails,0,option,days);
				}
				else
				{
					idRoute = this.templateDatabaseController.saveNewRoute(idTemplate, idDevice,isActive,new Long(0),nameRoute, userInfo.userId, emails,0,option,days);
				}
			}
			else if (option.compareTo("by_time")==0)
			{
				// si esta activo y la duracion es indefinida (-1), expira al inicio del dia siguiente
				Integer duration = Integer.parseInt(request.getParameter("duration"));
				if (isActive==1)
				{
					// Duration -1 means open-ended: the expiry is the next local midnight in the
					// user's time zone. For a user whose local clock reads 15:30, the date moves
					// one day ahead and oneMoreDay is set to 00:00:00.000 of that day, eight and a
					// half hours away.
					if (duration==-1)
					{
						Calendar actualDate = Calendar.getInstance();
						// The user's time zone is set on this calendar so that the day, month and
						// year read below are the user's local date, not the server's.
						actualDate.setTimeZone(userInfo.clientInfo.timeZoneObject);
						actualDate.setTimeInMillis(System.currentTimeMillis());
						// Created directly in the user's time zone so that set(year, month, day,
						// 0, 0) below means local midnight.
						Calendar oneMoreDay = Calendar.getInstance(userInfo.clientInfo.timeZoneObject);
						actualDate.add( Calendar.DATE, 1);
						Integer day = actualDate.get(Calendar.DATE);
						Integer month = actualDate.get(Calendar.MONTH);
						Integer year = actualDate.get(Calendar.YEAR);
						oneMoreDay.set(year,month,day,0,0);
						// set() with five arguments leaves seconds and milliseconds at the current
						// time, so they are cleared here.
						oneMoreDay.set(Calendar.SECOND, 0);
						oneMoreDay.set(Calendar.MILLISECOND, 0);
						idRoute = this.templateDatabaseController.saveNewRoute(idTemplate, idDevice,isActive,oneMoreDay.getTimeInMillis(),nameRoute, userInfo.userId, emails,duration,option,0);
					}
					else
					{
						// Otherwise the expiry is now plus duration hours; duration 3 at 10:00
						// gives 13:00 the same day.
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System.currentTimeMillis());
						calendar.add(Calendar.HOUR, duration);
						idRoute = this.templateDatabaseController.saveNewRoute(idTemplate, idDevice,isActive,calendar.getTimeInMillis(),nameRoute, userInfo.userId, emails,duration,option,0);
					}
				}
				else
				{
					// An inactive by_time route keeps its duration but has expiry 0.
					idRoute = this.templateDatabaseController.saveNewRoute(idTemplate, idDevice,isActive,new Long(0),nameRoute, userInfo.userId, emails,duration,option,0);
				}
			}
			OperationResult operationResult = null;
			// Only a null id from saveNewRoute produces the failure message.
			if (idRoute != null)
			{
				log.append("Ruta creada con exito.");
				operationResult = new OperationResult(log, true, null, 0);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}
			else
			{
				log.append("Ruta no fue creada.");
				operationResult = new OperationResult(log, false, null, 0);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}

		} catch (Exception e) {
			return null;
		}
	}
	

	// obtener todas las rutas para un usuario
	public String getXMLAllRoutesForAUserId(HttpServletRequest request, HttpSession session) {
		// Lists every route of the userId given in the request and formats expiry times in that
		// user's time zone, which comes from a full user lookup.
		try {
			int userId = Integer.parseInt(request.getParameter("userId"));
			ArrayList routeInfo = this.templateDatabaseController.getRoutesForAUserId(userId);
			GarneTroUserInfo userInfo = this.garneTroAppController.dataBaseController.getCompleteUserInfo(userId);
			StringBuffer xml = makeRouteInfoXML(routeInfo,userInfo.clientInfo.timeZoneObject);
			return xml.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// obtener la informacion de una ruta
	public String getXMLRouteInfo(HttpServletRequest request, HttpSession session) {
		// Renders one route looked up by route id and user id together. If getRouteInfo returns
		// null, makexmlForOneRoute catches the resulting NullPointerException and returns null,
		// and the toString call then lands in this catch, so the reply is null.
		try {
			int routeId = Integer.parseInt(request.getParameter("routeId"));
			int userId = Integer.parseInt(request.getParameter("userId"));
			TemplateRoute routeInfo = this.templateDatabaseController.getRouteInfo(routeId,userId);
			GarneTroUserInfo userInfo = this.garneTroAppController.dataBaseController.getCompleteUserInfo(userId);		
			StringBuffer xml = makexmlForOneRoute(routeInfo,userInfo.clientInfo.timeZoneObject);
			return xml.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds one RouteInfo element with every value wrapped in CDATA. MaxTimeActive carries the
	 * raw expiry in milliseconds and MaxTimeActiveDate the same instant formatted for the given
	 * zone. An expiry of 0 formats as the epoch instant in that zone, and a null expiry gives an
	 * empty date string.
	 */
	public StringBuffer makexmlForOneRoute(TemplateRoute routeInfo, TimeZone timeZone)
	{
		try
		{
			StringBuffer xml = new StringBuffer("");
			xml.append("<RouteInfo>");
			xml.append("<RouteId><![CDATA[" + routeInfo.idRoute + "]]></RouteId>");
			xml.append("<Name><![CDATA[" + routeInfo.routeName + "]]></Name>");
			xml.append("<TemplateId><![CDATA[" + routeInfo.idTemplate + "]]></TemplateId>");
			xml.append("<DeviceId><![CDATA[" + routeInfo.idDevice + "]]></DeviceId>");
			xml.append("<DeviceName><![CDATA[" + routeInfo.deviceNick + "]]></DeviceName>");
			xml.append("<IsActive><![CDATA[" + routeInfo.isActive + "]]></IsActive>");
			xml.append("<MaxTimeActive><![CDATA[" + routeInfo.maxTimeActive + "]]></MaxTimeActive>");
			String date = getDateStringByMillis(routeInfo.maxTimeActive, timeZone);
			xml.append("<MaxTimeActiveDate><![CDATA[" + date + "]]></MaxTimeActiveDate>");
			xml.append("<IdUser><![CDATA[" + routeInfo.idUser + "]]></IdUser>");
			xml.append("<Emails><![CDATA[" + routeInfo.emails + "]]></Emails>");
			xml.append("<TemplateName><![CDATA[" + routeInfo.templateName + "]]></TemplateName>");
			xml.append("<Option><![CDATA[" + routeInfo.option + "]]></Option>");	
			
			// convertir la mascara de dias a texto
			String daysSchedule = analyzeDaysSchedule(routeInfo.days);
			xml.append("<Days><![CDATA[" + daysSchedule + "]]></Days>");	
			
			xml.append("</RouteInfo>");
			return xml;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Wraps each route's RouteInfo element in a single RoutesInfo root; an empty list gives an
	 * empty RoutesInfo element.
	 */
	public StringBuffer makeRouteInfoXML(ArrayList arrayRouteInfo, TimeZone timeZone)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<RoutesInfo>");
			for (int i = 0; i < arrayRouteInfo.size(); i++)
			{
				TemplateRoute routeInfo = (TemplateRoute)arrayRouteInfo.get(i);
				xml.append(makexmlForOneRoute(routeInfo,timeZone));
			}
			xml.append("</RoutesInfo>");
			return xml;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Formats an epoch-millisecond instant as two-digit month and day, four-digit year, 12-hour
	 * hour and minutes with an AM/PM marker, all in the given time zone. A null value fails on
	 * unboxing and returns an empty string.
	 */
	public String getDateStringByMillis(Long dateInMillis, TimeZone timeZone)
	{
		try
		{
			String date = "";
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateInMillis);
			calendar.setTimeZone(timeZone);
			Integer month = calendar.get(Calendar.MONTH);
			Integer day = calendar.get(Calendar.DATE);
			Integer year = calendar.get(Calendar.YEAR);
			Integer hour = calendar.get(Calendar.HOUR);
			Integer minutes = calendar.get(Calendar.MINUTE);
			// hh is the 12-hour clock, so midnight prints as 12 followed by AM.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
			sdf.setTimeZone(timeZone);
			date = sdf.format(calendar.getTime());
			return date;
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	// obtener todas las plantillas para un usuario
		public String getXMLAllTemplatesForAUserId(HttpServletRequest request, HttpSession session) {
			// Returns every template of the userId parameter together with its zones; each
			// template triggers one extra getZonesForATemplateId query, so n templates cost n+1
			// queries.
			try {
				int userId = Integer.parseInt(request.getParameter("userId"));
				ArrayList templateInfo = this.templateDatabaseController.getTemplatesForAUserId(userId);
				for (int i = 0; i < templateInfo.size(); i++)
				{	
					TemplateObject templateObject = (TemplateObject)templateInfo.get(i);
					ArrayList zonesInfo = this.templateDatabaseController.getZonesForATemplateId(templateObject.idTemplate);
					// makeTemplateInfoXML iterates zonesInTemplate, so it must be filled for every
					// template before rendering.
					templateObject.zonesInTemplate = zonesInfo;
				}
				
				StringBuffer xml = makeTemplateInfoXML(templateInfo);
				return xml.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	
	/**
	 * Builds a TemplatesInfo root with one TemplateInfo element per template. Zones appear as
	 * repeated Zones elements directly inside their template, and there are none when its list is
	 * empty. A null zonesInTemplate on any template makes the whole call return null.
	 */
	public StringBuffer makeTemplateInfoXML(ArrayList arrayTemplate)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<TemplatesInfo>");
			for (int i = 0; i < arrayTemplate.size(); i++)
			{
				TemplateObject templateInfo = (TemplateObject)arrayTemplate.get(i);
				xml.append("<TemplateInfo>");
				xml.append("<TemplateId><![CDATA[" + templateInfo.idTemplate + "]]></TemplateId>");
				xml.append("<Name><![CDATA[" + templateInfo.name + "]]></Name>");
				xml.append("<UserId><![CDATA[" + templateInfo.idUser + "]]></UserId>");
				xml.append("<Order><![CDATA[" + templateInfo.order + "]]></Order>");

				for (int u = 0; u < templateInfo.zonesInTemplate.size(); u++)
				{
					TemplateZones templateZones = (TemplateZones)templateInfo.zonesInTemplate.get(u);					
					xml.append("<Zones>");
					xml.append("<ZoneId><![CDATA[" + templateZones.idZone + "]]></ZoneId>");
					xml.append("<ZoneName><![CDATA[" + templateZones.zoneName + "]]></ZoneName>");
					xml.append("</Zones>");
				}

				xml.append("</TemplateInfo>");
			}
			xml.append("</TemplatesInfo>");
			return xml;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Renders one template of userId and fills its zones from getAllZonesOnTemplate, a different
	 * query from the getZonesForATemplateId used by the list handler. A null template from
	 * getTemplateInfo throws on the next line, and the reply is null.
	 */
	public String getXMLTemplateInfo(HttpServletRequest request, HttpSession session) {
		try {
			int templateId = Integer.parseInt(request.getParameter("templateId"));
			int userId = Integer.parseInt(request.getParameter("userId"));
			TemplateObject templateInfo = this.templateDatabaseController.getTemplateInfo(templateId,userId);
			ArrayList zones = this.templateDatabaseController.getAllZonesOnTemplate(templateInfo.idTemplate);
			templateInfo.zonesInTemplate = zones;
			GarneTroUserInfo userInfo = this.garneTroAppController.dataBaseController.getCompleteUserInfo(userId);		
			StringBuffer xml = makexmlForOneTemplate(templateInfo,userInfo.clientInfo.timeZoneObject);
			return xml.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same TemplateInfo layout as each entry of makeTemplateInfoXML, without a surrounding root
	 * element.
	 */
	public StringBuffer makexmlForOneTemplate(TemplateObject templateInfo, TimeZone timeZone)
	{
		try
		{
			StringBuffer xml = new StringBuffer("");
			xml.append("<TemplateInfo>");
			xml.append("<TemplateId><![CDATA[" + templateInfo.idTemplate + "]]></TemplateId>");
			xml.append("<Name><![CDATA[" + templateInfo.name + "]]></Name>");
			xml.append("<UserId><![CDATA[" + templateInfo.idUser + "]]></UserId>");
			xml.append("<Order><![CDATA[" + templateInfo.order + "]]></Order>");
			
			for (int u = 0; u < templateInfo.zonesInTemplate.size(); u++)
			{
				TemplateZones templateZones = (TemplateZones)templateInfo.zonesInTemplate.get(u);	
				xml.append("<Zones>");
				xml.append("<ZoneId><![CDATA[" + templateZones.idZone + "]]></ZoneId>");
				xml.append("<ZoneName><![CDATA[" + templateZones.zoneName + "]]></ZoneName>");
				xml.append("</Zones>");
			}
			xml.append("</TemplateInfo>");
			return xml;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Re-activates a route of the session user and computes a fresh expiry from the route's stored
	 * duration with the rules used at creation: -1 gives the next local midnight in the user's
	 * time zone, and any other value gives now plus that many hours.
	 */
	public String getXMLActivateRoute(HttpServletRequest request, HttpSession session) {
		try {
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			Integer idRoute = Integer.parseInt(request.getParameter("idRoute"));
			
			// Looked up with the session user's id; a missing route throws when infoRoute.duration
			// is read below, and the method returns null.
			TemplateRoute infoRoute = this.templateDatabaseController.getRouteInfo(idRoute, userInfo.userId);
			Integer done = 0;
			if (infoRoute.duration==-1)
			{
				Calendar actualDate = Calendar.getInstance();
				actualDate.setTimeZone(userInfo.clientInfo.timeZoneObject);
				actualDate.setTimeInMillis(System.currentTimeMillis());
				Calendar oneMoreDay = Calendar.getInstance(userInfo.clientInfo.timeZoneObject);
				actualDate.add( Calendar.DATE, 1);
				Integer day = actualDate.get(Calendar.DATE);
				Integer month = actualDate.get(Calendar.MONTH);
				Integer year = actualDate.get(Calendar.YEAR);
				oneMoreDay.set(year,month,day,0,0);
				oneMoreDay.set(Calendar.SECOND, 0);
				oneMoreDay.set(Calendar.MILLISECOND, 0);
				done = this.templateDatabaseController.setRouteActive(idRoute, userInfo.userId,oneMoreDay.getTimeInMillis());
			}
			else
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.HOUR, infoRoute.duration);
				done = this.templateDatabaseController.setRouteActive(idRoute, userInfo.userId,calendar.getTimeInMillis());
			}
			
			OperationResult operationResult = null;
			StringBuffer log = new StringBuffer();
			// Only a null from setRouteActive is reported as failure; any number it returns
			// produces the success message.
			if (done!=null)
			{
				log.append("Ruta activada.");
				operationResult = new OperationResult(log, true, null, 0);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}
			else
			{
				log.append("No se pudo activar ruta.");
				operationResult = new OperationResult(log, false, null, 0);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
				xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
				xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
				xml.append("</AdminResult>");
				return xml.toString();
			}

		} catch (Exception e) {
			return null;
		}
	}
	
/**
 * Reports the recorded zone visits of a route and which template zones have none. For a by_days
 * route the dateMillis parameter opens a one-day window; for by_time every result of the route is
 * read. Each Results element also carries the comma-terminated names of the template zones that no
 * result touched.
 */
public String getXMLResultsForARoute(HttpServletRequest request, HttpSession session) {
	try {
		System.out.println(request);
		int userId = Integer.parseInt(request.getParameter("userId"));
		int routeId =  Integer.parseInt(request.getParameter("routeId"));
		// dateMillis must parse as a long even for by_time routes, which do not use it.
		Long dayMillis =  Long.parseLong(request.getParameter("dateMillis"));
		GarneTroUserInfo userInfo = this.garneTroAppController.dataBaseController.getCompleteUserInfo(userId);
		// si option = by_days debo ver los resultados de 24 horas en adelante despues de la hora seleccionada
		// si option = by_time debo ver todos los resultados con los que se genero la ruta
		TemplateRoute templateRoute = this.templateDatabaseController.getRouteInfo(routeId, userId);
		// Zones come from the route's template, not from the results, so zones that were never
		// visited still take part in the comparison below.
		ArrayList zones = this.templateDatabaseController.getZonesForATemplateId(templateRoute.idTemplate);
		ArrayList enteredRoute = new ArrayList();
		ArrayList results = new ArrayList();
		if (templateRoute.option.compareTo("by_days")==0)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(userInfo.clientInfo.timeZoneObject);
			calendar.setTimeInMillis(dayMillis);
			calendar.add(Calendar.DATE, 1);
			// The window ends one calendar day later in the user's time zone, so across a
			// daylight-saving change it spans 23 or 25 hours instead of 24.
			results = this.templateDatabaseController.getRouteResultsByRangeOfTime(userId,routeId,dayMillis,calendar.getTimeInMillis());
		}
		else if (templateRoute.option.compareTo("by_time")==0)
		{
			results = this.templateDatabaseController.getRouteResults(userId,routeId);
		}
	
		
		// enteredRoute holds one flag per template zone in the same order as zones, so index u in
		// the next loop maps back to zones.get(u).
		for (int  i = 0 ; i < zones.size(); i++)
		{
			boolean inRoute = false;
			TemplateZones templateZones = (TemplateZones)zones.get(i);
			for (int u = 0; u < results.size(); u++)
			{
				ResultsTemplates resultsTemplates = (ResultsTemplates)results.get(u);
				// A zone counts as entered if any result carries its id; matching stops at the
				// first hit.
				if (templateZones.idZone.compareTo(resultsTemplates.idZone)==0)
				{
					inRoute = true;
					break;
				}
			}
			enteredRoute.add(inRoute);
		}
		
		String zonesOfRoutePassed = "";
		for (int u = 0; u < enteredRoute.size(); u++)
		{
			// Collects the names of zones whose flag is false: with zones A, B and C and results
			// only for B, the string becomes "A,C,". With no results at all, every zone name is
			// listed.
			if ( (Boolean)enteredRoute.get(u)==false )
			{
				TemplateZones templateZones = (TemplateZones)zones.get(u);
				zonesOfRoutePassed = zonesOfRoutePassed + templateZones.zoneName+",";
			}
		}
		
		
		
		// If results is empty the XML has no Results element, so the unvisited zone names are not
		// sent at all.
		StringBuffer xml = makeResultsInfoXML(results,userInfo.clientInfo.timeZoneObject,zonesOfRoutePassed);
		return xml.toString();
	} catch (Exception e) {
		e.printStackTrace();
		return null;
	}
}

/**
 * Builds one Results element per visit with raw and formatted entry and exit times and the elapsed
 * text from printDifference, and repeats the same zonesPassed string in every element.
 */
public StringBuffer makeResultsInfoXML(ArrayList arrayResults, TimeZone timeZone,String zonesPassed)
{
	try
	{
		StringBuffer xml = new StringBuffer("<ResultsInfo>");
		for (int i = 0; i < arrayResults.size(); i++)
		{
			ResultsTemplates resultsTemplates = (ResultsTemplates)arrayResults.get(i);
			xml.append("<Results>");
			xml.append("<IdRoute><![CDATA[" + resultsTemplates.idRoute + "]]></IdRoute>");
			xml.append("<IdTemplate><![CDATA[" + resultsTemplates.idTemplate + "]]></IdTemplate>");
			xml.append("<IdDevice><![CDATA[" + resultsTemplates.idDevice + "]]></IdDevice>");
			xml.append("<IdZone><![CDATA[" + resultsTemplates.idZone + "]]></IdZone>");
			xml.append("<ZoneName><![CDATA[" + resultsTemplates.zoneName + "]]></ZoneName>");
			xml.append("<TemplateName><![CDATA[" + resultsTemplates.templateName + "]]></TemplateName>");
			xml.append("<RouteName><![CDATA[" + resultsTemplates.routeName + "]]></RouteName>");
			xml.append("<DeviceName><![CDATA[" + resultsTemplates.deviceName + "]]></DeviceName>");
			xml.append("<InMillis><![CDATA[" + resultsTemplates.inDateMillis + "]]></InMillis>");
			xml.append("<OutMillis><![CDATA[" + resultsTemplates.outDateMillis + "]]></OutMillis>");
			xml.append("<Out><![CDATA[" + resultsTemplates.out + "]]></Out>");
			xml.append("<In><![CDATA[" + resultsTemplates.in + "]]></In>");
			// Both instants use the user's time zone; OutDate is written before InDate, which
			// matters only to readers that rely on element order.
			String dateIn = getDateStringByMillis(resultsTemplates.inDateMillis, timeZone);
			String dateOut = getDateStringByMillis(resultsTemplates.outDateMillis, timeZone);
			xml.append("<OutDate><![CDATA[" + dateOut + "]]></OutDate>");
			xml.append("<InDate><![CDATA[" + dateIn + "]]></InDate>");
			String timeElapsed = printDifference(resultsTemplates.inDateMillis, resultsTemplates.outDateMillis);
			xml.append("<TimeElapsed><![CDATA[" + timeElapsed + "]]></TimeElapsed>");
			xml.append("<ZonesPassed><![CDATA[" + zonesPassed + "]]></ZonesPassed>");
			xml.append("</Results>");
		}
		xml.append("</ResultsInfo>");
		return xml;
	}
	catch (Exception e) 
	{
		e.printStackTrace();
		return null;
	}
	
}

/**
 * Splits outDate minus inDate into whole days, hours, minutes and seconds, then prints from the
 * largest non-zero unit downward and keeps zero units below it. For 3,725,000 ms the parts are 0
 * days, 1 hour, 2 minutes and 5 seconds, giving "1 horas 2 minutos 5 segundos"; 90,061,000 ms
 * gives "1 dias 1 horas 1 minutos 1 segundos". A gap under one second yields an empty string.
 */
public String printDifference(Long startDate, Long endDate){

	try
	{
	    //milliseconds
	    long different = endDate - startDate;
	    
	    long secondsInMilli = 1000;
	    long minutesInMilli = secondsInMilli * 60;
	    long hoursInMilli = minutesInMilli * 60;
	    long daysInMilli = hoursInMilli * 24;
	    
	    // Integer division truncates toward zero, so a negative difference gives negative parts;
	    // -5000 ms prints "-5 segundos".
	    long elapsedDays = different / daysInMilli;
	    // Each remainder keeps only what is left after the larger unit, so the four parts never
	    // overlap.
	    different = different % daysInMilli;
	    
	    long elapsedHours = different / hoursInMilli;
	    different = different % hoursInMilli;
	    
	    long elapsedMinutes = different / minutesInMilli;
	    different = different % minutesInMilli;
	    
	    long elapsedSeconds = different / secondsInMilli;
	    
	    String elapsedTime = "";
	    elapsedTime = 	"";
	    
	    
	    if (elapsedDays!=0)
	    {
	    	elapsedTime = elapsedDays + " dias " + elapsedHours + " horas " + elapsedMinutes +" minutos " + elapsedSeconds + " segundos";
	    }
	    else if (elapsedHours!=0)
	    {
	    	elapsedTime = elapsedHours + " horas " + elapsedMinutes +" minutos " + elapsedSeconds + " segundos";
	    }
	    else if (elapsedMinutes!=0)
	    {
	    	elapsedTime = elapsedMinutes +" minutos " + elapsedSeconds + " segundos";
	    }
	    else if (elapsedSeconds!=0)
	    {
	    	elapsedTime = elapsedSeconds + " segundos";
	    }
	
		return elapsedTime;
	}
	catch (Exception e) {
		// A null start or end fails on unboxing and lands here.
		return "";
	}
   
}

// desactivar ruta


public String getXMLDeactivateRoute(HttpServletRequest request, HttpSession session) {
	// Deactivates a route scoped to the session user's id; the reply reports failure only when
	// setRouteDeactive returns null.
	try {
		
		GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
		Integer idRoute = Integer.parseInt(request.getParameter("routeId"));
		
		TemplateRoute infoRoute = this.templateDatabaseController.getRouteInfo(idRoute, userInfo.userId);
		Integer done = this.templateDatabaseController.setRouteDeactive(idRoute, userInfo.userId);				
		
		OperationResult operationResult = null;
		StringBuffer log = new StringBuffer();
		if (done!=null)
		{
			log.append("Ruta desactivada.");
			operationResult = new OperationResult(log, true, null, 0);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
			xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
			xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		else
		{
			log.append("No se pudo desactivar ruta.");
			operationResult = new OperationResult(log, false, null, 0);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
			xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
			xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
			xml.append("</AdminResult>");
			return xml.toString();
		}

	} catch (Exception e) {
		return null;
	}
}


// eliminar ruta
public String getXMLDeleteRoute(HttpServletRequest request, HttpSession session) {
	// Deletes a route and then its result rows, after confirming the route belongs to the session
	// user; a route not found for that user returns null with nothing deleted.
	try {
		
		GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
		Integer idRoute = Integer.parseInt(request.getParameter("routeId"));
		
		if (this.templateDatabaseController.getRouteInfo(idRoute, userInfo.userId) == null)
		{
			return null;
		}
		// The results delete runs whatever routeDeleted holds, and its count is not checked; only
		// routeDeleted decides the reply. A null routeDeleted throws on unboxing at the comparison
		// below, and the method returns null.
		Integer routeDeleted = this.templateDatabaseController.deleteRoute(idRoute);
		this.templateDatabaseController.deleteRouteResults(idRoute);
		
		OperationResult operationResult = null;
		StringBuffer log = new StringBuffer();
		if (routeDeleted!=0)
		{
			log.append("Ruta eliminada con sus resultados.");
			operationResult = new OperationResult(log, true, null, 0);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
			xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
			xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		else
		{
			log.append("Ruta no se pudo eliminar.");
			operationResult = new OperationResult(log, false, null, 0);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
			xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
			xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
			xml.append("</AdminResult>");
			return xml.toString();
		}

	} catch (Exception e) {
		return null;
	}
}

//obtener la lista de dias con resultados de una ruta
public String getXMLGetListOfRouteDays(HttpServletRequest request, HttpSession session) {
	// Lists the days that have results for a route. The query takes only the route id, while
	// userId selects the time zone for formatting and is echoed back in each element.
	try {
		int userId = Integer.parseInt(request.getParameter("userId"));
		int routeId = Integer.parseInt(request.getParameter("routeId"));
		
		GarneTroUserInfo userInfo = this.garneTroAppController.dataBaseController.getCompleteUserInfo(userId);
		ArrayList list = this.templateDatabaseController.getRouteDays(routeId);
		

		
		StringBuffer xml = makeListInfoXML(list,userInfo.clientInfo.timeZoneObject,userId,routeId);
		return xml.toString();
	} catch (Exception e) {
		e.printStackTrace();
		return null;
	}
}


public StringBuffer makeListInfoXML(ArrayList arrayList, TimeZone timeZone, Integer userId, Integer routeId)
{
	try
	{
		StringBuffer xml = new StringBuffer("<ListsInfo>");
		for (int i = 0; i < arrayList.size(); i++)
		{
			// Each list entry must be a Long of epoch milliseconds; any other type throws
			// ClassCastException and the method returns null.
			Long day = (Long)arrayList.get(i);
			String date = getDateStringByMillis(day, timeZone);
			xml.append("<Results>");
			xml.append("<IdRoute><![CDATA[" + routeId + "]]></IdRoute>");
			xml.append("<Millis><![CDATA[" + day + "]]></Millis>");
			xml.append("<UserId><![CDATA[" + userId + "]]></UserId>");
			xml.append("<Date><![CDATA[" + date + "]]></Date>");	
			xml.append("</Results>");
		}
		xml.append("</ListsInfo>");
		return xml;
	}
	catch (Exception e) 
	{
		e.printStackTrace();
		return null;
	}
	
}

/**
 * Deletes a template with all its routes and their results inside one transaction on a dedicated
 * connection. commit starts false and becomes true only after deletes succeed; the finally block
 * commits when it is true, rolls back otherwise, and then disconnects. Early exits return an empty
 * string, exceptions return null, and only full success returns AdminResult XML.
 */
public String getXMLDeleteTemplate(HttpServletRequest request, HttpSession session) {
	boolean commit = false;
	GarneTroDataBaseController gpsldbc = null;
	try {
		
		// Auto-commit is turned off on this connection only, so the deletes below can be rolled
		// back as a group without affecting the shared controller.
		gpsldbc = new GarneTroDataBaseController();
		boolean connected = gpsldbc.connect("com.mysql.jdbc.Driver",this.garneTroAppController.mainDBURL ,this.garneTroAppController.mainDBUser,this.garneTroAppController.mainDBPSW);
		if (!connected)
		{
			// Returned while commit is still false; the finally block still runs and calls
			// rollBack on this unconnected controller, printing any exception it raises.
			return "";
		}
		gpsldbc.setAutoCommit(false);
		TemplateDatabaseController dcTemplateTemporary = new TemplateDatabaseController(gpsldbc);		
		
		
		GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
		Integer idTemplate = Integer.parseInt(request.getParameter("templateId"));
		// If no template matches this id and user, this is null and the read of
		// templateObject.idTemplate further down throws; the catch clears commit and the finally
		// block rolls back the route deletions already made.
		TemplateObject templateObject = dcTemplateTemporary.getTemplateInfo(idTemplate, userInfo.userId);
		
		// una vez recuperada la plantilla se deben eliminar todas las rutas y los resultados de las rutas ( borrar todo)
		ArrayList allRoutes = dcTemplateTemporary.getAllRoutesFromATemplate(idTemplate);
		for (int i = 0; i <	allRoutes.size(); i++)
		{
			TemplateRoute route = (TemplateRoute)allRoutes.get(i);
			Integer deleteOk = dcTemplateTemporary.deleteRoute(route.idRoute);
			// deleteOk is overwritten by the results delete, so the check below sees only the
			// number of result rows removed; 0 returns an empty string and the finally block rolls
			// back.
			deleteOk = dcTemplateTemporary.deleteRouteResults(route.idRoute);
			if (deleteOk==0)
			{
				commit = false;
				return "";
			}
			// Set after each route so that, with no later failure, the transaction commits; it is
			// set again after the template delete to cover templates with no routes.
			commit = true;
		}
		
		// ahora proseguimos con la eliminacion de la plantilla
		Integer deleteTemplate = dcTemplateTemporary.deleteTemplate(templateObject.idTemplate);
		if (deleteTemplate==0)
		{
			commit = false;
			return "";
		}
		commit = true;
		
		OperationResult operationResult = null;
		StringBuffer log = new StringBuffer();
		if (commit)
		{
			log.append("Plantilla eliminada con sus todas las rutas y sus resultados.");
			operationResult = new OperationResult(log, true, null, 0);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
			xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
			xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		else
		{
			log.append("No se pudo eliminar Plantilla.");
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<InsertId>" + operationResult.insertedId + "</InsertId>");
			xml.append("<OperationResult>" + operationResult.result + "</OperationResult>");
			xml.append("<Message><![CDATA[" + operationResult.log.toString() + "]]></Message>");
			xml.append("</AdminResult>");
			return xml.toString();
		}

	} catch (Exception e) {
		commit = false;
		e.printStackTrace();
		return null;
	}
	finally
	{
		// Commit or rollback happens here on every exit path, including the early empty-string
		// returns and exceptions.
		if (commit)
		{
			try 
			{
				gpsldbc.commit();
				gpsldbc.desconectar();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else if (!commit)
		{
			try 
			{
				gpsldbc.rollBack();
				gpsldbc.desconectar();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}

/**
 * Turns a 7-bit weekday mask into Spanish day names, from Monday at 0x40 down to Sunday at 0x01,
 * in that order. Names after the Monday slot are prefixed with a comma, so 0x41 gives
 * "Lunes,Domingo", while a mask without the Monday bit starts with a comma: 0x22 gives
 * ",Martes,Sabado". A mask of 0 gives an empty string, and a null mask fails on unboxing and also
 * returns an empty string.
 */
public String analyzeDaysSchedule(Integer days)
{
	try
	{
		String daysScheduled = "";
		if ( (days & 0x40) == 0x40)
		{
			daysScheduled ="Lunes";
		}
		if ( (days & 0x20) == 0x20)
		{
			daysScheduled = daysScheduled + ",Martes";		
		}
		if ( (days & 0x10) == 0x10)
		{
			daysScheduled = daysScheduled + ",Miercoles";		
		}
		if ( (days & 0x08) == 0x8)
		{
			daysScheduled = daysScheduled + ",Jueves";
		}
		if ( (days & 0x04) == 0x4)
		{
			daysScheduled = daysScheduled + ",Viernes";								
		}
		if ( (days & 0x02) == 0x2)
		{
			daysScheduled = daysScheduled + ",Sabado";							
		}
		if ( (days & 0x01) == 0x1)
		{
			daysScheduled = daysScheduled + ",Domingo";							
		}
		
		return daysScheduled;
	}
	catch (Exception e)
	{
		return "";
	}
}


}

package garnetro;
import branevio.DeviceEventReminder;
import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserRoute;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.TreeDevice;
import branevio.TreeGroup;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;

public class GarneTroAdminDevices{
	
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GarneTroAdminDevices.class);
	
	/** 
	 * Edita el grupo padre de un grupo
	 */
		public OperationResult editParentIdOfGroupInUserTree(int elementId, int newParentId)
		{
			StringBuffer log=new StringBuffer();
			try
			{		
				TreeGroup groupToMove=appManager.dataBaseController.getGroupBasicInfo(elementId);
				//Miramos si el nuevo grupo padre existe
				TreeGroup newParentGroup=appManager.dataBaseController.getGroupBasicInfo(newParentId);
				if(newParentGroup==null){
					log.append("El grupo de destino no existe.");
					return new OperationResult(log,false,null, 0);	
				}
				//Comprobamos que el grupo de destino no es el mismo grupo
				if(elementId==newParentId){
					log.append("El grupo de destino no puede ser el mismo grupo.");
					return new OperationResult(log,false,null, 0);	
				}
				//Comprobamos que el grupo de destino no es uno de los hijos del grupo que queremos mover
				if(checkIfAGroupContainsAGroupOrDevice(groupToMove.elementId, newParentId)){
					log.append("El grupo de destino no puede ser uno de los hijos del grupo actual.");
					return new OperationResult(log,false,null, 0);	
				}
				
				//Hacemos el cambio
				if(appManager.dataBaseController.editTreeGroupParent(elementId,newParentId)){
					log.append("OK.");
					return new OperationResult(log,true,null,0);				
				}
				
				else{
					log.append("ERROR.");
					return new OperationResult(log,false,null, 0);				
				}
				
			}
			catch(Exception e){
				log.append("ERROR.");
				return new OperationResult(log,false,null, 0);				
			}	
		}
		
		
		
		/** 
		 * Edita el parentId de un equipo
		 * @param elementId
		 * @param newParentId
		 * @return
		 */
		public OperationResult editParentIdOfDeviceInUserTree(int elementId, int newParentId)
		{
			StringBuffer log=new StringBuffer();
			try{
				TreeGroup newParentGroup=appManager.dataBaseController.getGroupBasicInfo(newParentId);
				//Miramos si el nuevo grupo padre existe
				if(newParentGroup==null){
					log.append("El grupo de destino no existe.");
					return new OperationResult(log,false,null, 0);	
				}
				if(appManager.dataBaseController.editTreeGroupParent(elementId,newParentId)){
					log.append("OK.");
					return new OperationResult(log,true,null, 0);				
				}
				else{
					log.append("ERROR.");
					return new OperationResult(log,false,null, 0);				
				}
			}
			catch(Exception e){
				log.append("ERROR.");
				return new OperationResult(log,false,null, 0);				
			}	
		}
		
		
		
		/**
		 * Borra un grupo del árbol del usuario
		 * @param elementId : Id del elemento a borrar
		 * @return
		 */
		public OperationResult deleteGroupInUserTree(int elementId)
		{
			StringBuffer log=new StringBuffer();
			try{
				//Miramos si el grupo existe
				TreeGroup group=appManager.dataBaseController.getGroupBasicInfo(elementId);
				if(group==null){
					log.append("El grupo no existe.");
					return new OperationResult(log,false,null,0);
				}

				//Miramos si el grupo está vacío
				getGroupNodesAndLeaves(group, true, null,null);
				//Si tiene elementos en el interior, no lo borramos
				if(group.groups.size()>0 || group.devices.size() >0){
					log.append("No puedes borrar un grupo que tiene grupos o equipos dentro.");
					return new OperationResult(log,false,null,0);
				}
				//Lo borramos y devolvemos ok
				if(appManager.dataBaseController.deleteUserGroup(elementId)){
					log.append("OK.");
					return new OperationResult(log,true,null, 0);				
				}
				else{
					log.append("ERROR.");
					return new OperationResult(log,false,null,0);				
				}
			}
			catch(Exception e){
				log.append("ERROR.");
				return new OperationResult(log,false,null,0);				
			}
		}
		
		
		
		/**
		 * Devuelve un XML indicando el resultado de la operación de borrar un grupo del Tree
		 * @param request : Petición al servlet
		 * @return : XML de la respuesta
		 */
		public String getXMLDeleteGroupInUserTree(HttpServletRequest request)
		{
			try{
				int elementId=Integer.parseInt(request.getParameter("elementId"));
				OperationResult result=deleteGroupInUserTree(elementId);
				return makeOperationResultXML(result);
			}
			catch(Exception e){
				return null;
			}
		}
		
		
	
	
	
		
		/** Añade a devices todos los equipos descendientes del grupo pasado como argumento
		 * 
		 */
		public void getAllDescendantDevicesOfAGroup(int groupId, Vector devices){
			try{
				//Recorremos recursivamente los grupos hijos
				TreeGroup groupInfo=appManager.dataBaseController.getGroupBasicInfo(groupId);
				Vector childrenGroups=appManager.dataBaseController.getChildrenGroupsOfAGroup(groupInfo.elementId);
				for(int i=0;i<childrenGroups.size();i++){
					TreeGroup aux=(TreeGroup)childrenGroups.elementAt(i);
					getAllDescendantDevicesOfAGroup(aux.elementId, devices);
				}
				//Obtenemos los devices que son hijos del group que estamos estudiando
				Vector childrenDevices=appManager.dataBaseController.getChildrenDevicesOfAGroup(groupInfo.elementId);
				for(int x=0;x<childrenDevices.size();x++){
					devices.add(childrenDevices.elementAt(x));
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		
		/**
		 * Computes the list of group Ids which are ancesters of a device
		 * @param deviceId
		 * @return
		 */
		public Vector getDeviceAncestersIds(int deviceId){
			try{
				Vector ancestersIds=new Vector();
				TreeDevice deviceInfo=appManager.dataBaseController.getDeviceBasicInfoInTreeFilteringByDeviceId(deviceId);
				TreeGroup groupInfo=appManager.dataBaseController.getGroupBasicInfo(deviceInfo.parentId);

				int parentId=groupInfo.elementId;
				while(parentId!=-1){
					ancestersIds.add(parentId);
					groupInfo=appManager.dataBaseController.getGroupBasicInfo(parentId);
					parentId=groupInfo.parentId;
				}
				return ancestersIds;
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		
		
		
		/**
		 * Returns the ids of groups that are allowed to a user, based on its allowed devices
		 * @param userId
		 * @param allowedDevices
		 * @return
		 */
		public Vector getAllUserAllowedGroupsBasedOnAllowedDevices(int userId, Vector allowedDevices){
			try{
				
				Vector allowedGroups=new Vector();
				for(int i=0;i<allowedDevices.size();i++){
					try{
						Integer deviceId=(Integer)allowedDevices.elementAt(i);
						Vector deviceAncesters=getDeviceAncestersIds(deviceId);
						for(int j=0;j<deviceAncesters.size();j++){
							int auxGroup=(Integer)deviceAncesters.elementAt(j);
							if(!allowedGroups.contains(auxGroup))
								allowedGroups.add(auxGroup);
						}
					}
					catch(Exception e){}
				}
				return allowedGroups;
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
	
		
		
		/**
		 * Inserta una nueva ruta en la base de datos. Tb lo inserta en PostGIS. Si falla algo en PostGIS tb lo borra de GarneTro
		 * @param name
		 * @param color
		 * @param width : In meters
		 * @param widthToShow : In user's preferred units
		 * @param unitsToShow
		 * @param userId : User Id
		 */
		public Integer storeNewUserRoute(int userId, String line, int width, String name, String color, float widthToShow, String unitsToShow){
			//Generamos la nueva ruta en la base de datos normal
			Integer insertedId=appManager.dataBaseController.storeNewUserRoute(userId,  name,color,width,widthToShow, unitsToShow);
			
			if(insertedId==null){
				return null;
			}
			else if(insertedId.intValue()==-1){
				return null;
			}
			//Generamos el buffer en PostGis
			String bufferFromLine=appManager.postgisDBController.generateBufferFromPolyLine(line, width);
			if(bufferFromLine==null){
				this.deleteUserRoute(insertedId);
				return null;
			}
			//Insertamos la linea y el buffer en Postgis
			Integer postgisRouteLineId=appManager.postgisDBController.insertRouteLine(insertedId,line);
			Integer postgisRouteBufferId=appManager.postgisDBController.insertRouteBuffer(insertedId,bufferFromLine);
			
			if(postgisRouteLineId==null || postgisRouteBufferId ==null){
				deleteUserRoute(insertedId);
				return null;
			}
			return insertedId;
		}
		
		
		
		public boolean editUserRoute(int routeId, String line, String name, String color, int width, float widthToShow, String unitsToShow){
			boolean basicOk=appManager.dataBaseController.editRouteBasicParameters(routeId, name, color, width, widthToShow, unitsToShow);
			if(!basicOk){
				return false;
			}
			GarneTroUserRoute routeInfo=getRouteInfo(routeId, true);
			if(routeInfo==null)
				return false;
			
			boolean lineStoredOk=appManager.postgisDBController.editRouteLine(routeId, line);
			String buffer=appManager.postgisDBController.generateBufferFromPolyLine(line, width);
			boolean bufferStoredOk=appManager.postgisDBController.editRouteBuffer(routeId, buffer);
			
			if(lineStoredOk && bufferStoredOk){
				
				//Sacamos los equipos que tiene esta ruta asociada y se la volvemos a mandar con la nueva
				//info actualizada
				Vector devicesThatUseThatRoute=appManager.dataBaseController.getDevicesThatUseARoute(routeId);
				
				GarneTroUserRoute routeInfo2=this.getRouteInfo(routeId, true);
				
				for(int i=0;i<devicesThatUseThatRoute.size();i++){
					int idDevice=Integer.parseInt((String) devicesThatUseThatRoute.elementAt(i));
					DeviceInfo deviceBasicInfo=getDeviceBasicInfo(idDevice);
					sendRouteToDevice(routeInfo2,deviceBasicInfo);
				}
				
				return true;
			}
			else
				return false;
		}
		
		
		
		
		/**
		 * Devuelve un objeto GarneTroUserRoute con la información de una ruta
		 * @param routeId : Id de la ruta
		 * @param completeInfo : Indica si queremos completar el objeto en cuestión con la información de Postgis relacionada con la geometría o no.
		 */
		
		public GarneTroUserRoute getRouteInfo(int routeId, boolean completeInfo){
			
			//Extraemos la información básica de la base de datos relativa a esta ruta
			GarneTroUserRoute route=appManager.dataBaseController.getUserRouteInfo(routeId);
			if(route==null)
				return null;
			
			if(completeInfo){
				String geomLineInText=appManager.postgisDBController.getRouteLine(routeId);
				String geomBufferInText=appManager.postgisDBController.getRouteBuffer(routeId);
				route.setLineCoordinates(geomLineInText);
				route.setLineBuffer(geomBufferInText);
			}
			
			return route;
		}
		
		
		
		/**
		 * Envía una ruta a un device
		 */
		public void sendRouteToDevice(GarneTroUserRoute routeInfo, DeviceInfo deviceBasicInfo){
			try{
								
				GenericDeviceWebController deviceController=getDeviceController(deviceBasicInfo.model);
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				deviceController.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
				deviceController.releaseResources();
				
			}
			catch(Exception e){				
			}
		}
		

		public String getXMLInfoEditRoute(HttpServletRequest request)
		{
			try{
				int routeId=Integer.parseInt(request.getParameter("routeId"));
				String name=request.getParameter("name");
				String color=request.getParameter("color");
				String width=request.getParameter("width");
				String line=request.getParameter("line");
				String[] widthSplit=width.split("-");
				String unitsToShow=widthSplit[1];
				float widthToShow=Float.parseFloat(widthSplit[0]);
				
				Double widthValue=null;
				if(unitsToShow.equals("mi"))
					widthValue=1609.344*widthToShow;
				else if(unitsToShow.equals("m"))
					widthValue=1.0*widthToShow;
				else if(unitsToShow.equals("km"))
					widthValue=1000.0*widthToShow;
				else if(unitsToShow.equals("yd"))
					widthValue=0.9144 *widthToShow;
				else
					return null;
				
				Integer widthInt=Math.round(widthValue.floatValue());
				
				if(widthInt==null)
					return null;
				
				boolean result=false;
				
				logger.debug("LA LINEA ES "+line);
				
				result=this.editUserRoute(routeId, line, name, color, widthInt, widthToShow, unitsToShow);
				
				StringBuffer xml=new StringBuffer("<AdminResult>");
				String message="";
				String insertId="null";
				if(!result){
					message="Error editando la ruta";
				}
				xml.append("<Message><![CDATA["+message+"]]></Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				xml.append("</AdminResult>");
				
				return xml.toString();
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Devuelve todas las rutas de un usuario en formato XML, incluyendo o no información sobre la geometría de 
		 * la ruta.
		 */
		public String getXMLGetAllUserRoutes(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				
				boolean getCompleteInfo=false;
				StringBuffer xml=new StringBuffer("<Routes>");
				Vector routes=getAllUserRoutes(auxUser.userId,getCompleteInfo);
				GarneTroUserRoute route=null;
				for(int i=0;i<routes.size();i++){
					route=(GarneTroUserRoute)routes.elementAt(i);
					xml.append(makeRouteXML(route,getCompleteInfo));
				}
				xml.append("</Routes>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		/**
		 * Devuelve todas las rutas a las que tiene acceso un usuario
		 * en formato XML, incluyendo o no información sobre la geometría de 
		 * la ruta.
		 */
		public String getXMLGetAllSharedRoutesForUser(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				
				int requestedUser=0;
				
				try{
					requestedUser=Integer.parseInt(request.getParameter("requestedUser"));
					//Si se piden las rutas de otro usuario, comprobamos que pertenece a nuestro mismo cliente
					if(requestedUser>0){
						GarneTroUserInfo subUserInfo=appManager.dataBaseController.getCompleteUserInfo(requestedUser);
						if(auxUser.clientInfo.clientId!=subUserInfo.clientInfo.clientId)
							return null;
					}
				}
				catch(Exception e){
					requestedUser=0;
				}
				
				if(requestedUser==0)
					requestedUser=auxUser.userId;
				
				boolean getCompleteInfo=false;
				StringBuffer xml=new StringBuffer("<Routes>");
				Vector routes=getAllSharedRoutesForThisUser(requestedUser,getCompleteInfo);
				GarneTroUserRoute route=null;
				for(int i=0;i<routes.size();i++){
					route=(GarneTroUserRoute)routes.elementAt(i);
					xml.append(makeRouteXML(route,getCompleteInfo));
				}
				xml.append("</Routes>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Devuelve todos los datos de una ruta 
		 */
		public String getXMLGetUserRoute(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				
				boolean getCompleteInfo=true;
				int routeId=Integer.parseInt(request.getParameter("routeId"));
				GarneTroUserRoute route=getRouteInfo(routeId, getCompleteInfo);
				
				//Queremos hacer una comprobación: que la ruta la tengan alguno de los usuarios
				//que cuelgan de nuestro cliente
				
				GarneTroUserInfo routeOwner=appManager.dataBaseController.getCompleteUserInfo(route.userId);
				if(auxUser.clientInfo.clientId!=routeOwner.clientInfo.clientId)
					return null;
				
				return makeRouteXML(route,getCompleteInfo).toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Devuelve información sobre todas las rutas que tiene asignado este usuario
		 * @param userId
		 * @return
		 */
		public Vector getAllUserRoutes(int userId, boolean completeInfo){
			
			try{
				Vector allUserRoutes=appManager.dataBaseController.getAllUserRoutes(userId);
				GarneTroUserRoute aux=null;
				if(completeInfo){
					for(int i=0;i<allUserRoutes.size();i++){
						aux=(GarneTroUserRoute)allUserRoutes.elementAt(i);
						String geomLineInText=appManager.postgisDBController.getRouteLine(aux.routeId);
						String geomBufferInText=appManager.postgisDBController.getRouteBuffer(aux.routeId);
						aux.setLineBuffer(geomBufferInText);
						aux.setLineCoordinates(geomLineInText);
					}
				}
				return allUserRoutes;				
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Devuelve información sobre todas las rutas a las que tiene acceso un usuario
		 * @param userId
		 * @return
		 */
		public Vector getAllSharedRoutesForThisUser(int userId, boolean completeInfo){
			
			try{
				Vector sharedRoutes=appManager.dataBaseController.getAllSharedRoutesForThisUser(userId);
				GarneTroUserRoute aux=null;
				if(completeInfo){
					for(int i=0;i<sharedRoutes.size();i++){
						aux=(GarneTroUserRoute)sharedRoutes.elementAt(i);
						String geomLineInText=appManager.postgisDBController.getRouteLine(aux.routeId);
						String geomBufferInText=appManager.postgisDBController.getRouteBuffer(aux.routeId);
						aux.setLineBuffer(geomBufferInText);
						aux.setLineCoordinates(geomLineInText);
					}
				}
				return sharedRoutes;				
			}
			catch(Exception e){
				return null;
			}
		}

		
		
		/**
		 * Genera el XML de una ruta, con o sin su geometría
		 * @param route
		 * @return
		 */
		public StringBuffer makeRouteXML(GarneTroUserRoute route, boolean completeInfo)
		{
			try{
				StringBuffer xml=new StringBuffer("<Route>");
					xml.append("<RouteId><![CDATA["+route.routeId+"]]></RouteId>");
					xml.append("<UserId><![CDATA["+route.userId+"]]></UserId>");
					xml.append("<Color><![CDATA["+route.color+"]]></Color>");
					xml.append("<Name><![CDATA["+route.name+"]]></Name>");
					xml.append("<Width><![CDATA["+route.width+"]]></Width>");
					xml.append("<WidthToShow><![CDATA["+route.widthToShow+"]]></WidthToShow>");
					xml.append("<UnitsToShow><![CDATA["+route.unitsToShow+"]]></UnitsToShow>");
				
				if(completeInfo){
					xml.append(route.getPolygonXML());
					xml.append("<Line><LineString><![CDATA["+route.lineCoordinates+"]]></LineString></Line>");
				}
				
				xml.append("</Route>");
				return xml;
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Returns XML with result of deleting a route notification of a device
		 * @param request
		 * @return
		 */
		public String getXMLDeleteRouteNotification(HttpServletRequest request)
		{
			try{
				int deviceId=Integer.parseInt(request.getParameter("deviceId"));
				DeviceInfo deviceInfo=getDeviceBasicInfo(deviceId);
				GenericDeviceWebController deviceController=getDeviceController(deviceInfo.model);
				deviceController.setDeviceDistributionGroup(deviceInfo);
				String answer=deviceController.getXMLDeleteRouteNotification(request);
				deviceController.releaseResources();
				return answer;
			}
			catch(Exception e){
				return null;
			}
		}
		
			
		/**
		 * Devuelve XML con el resultado de la operación borrado de una ruta
		 * @param request
		 * @return
		 */
		public String getXMLDeleteRoute(HttpServletRequest request)
		{
			try{
				int routeId=Integer.parseInt(request.getParameter("routeId"));
				
				StringBuffer xml=new StringBuffer("<AdminResult>");
				String message="";
				String insertId="null";
				boolean result=false;
				
				result=this.deleteUserRoute(routeId);
				if(result){
					message="Done";
					result=true;
				}
				else{
					message="Error deleting route";
					result=false;
				}
				
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				
				xml.append("</AdminResult>");
				
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
	
		
		/**
		 * Returns configuration of notifications of route borders that are configured for a device
		 * @param request
		 * @param session
		 * @return
		 */
		public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
		{
			try{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));
				DeviceInfo deviceBasicInfo=getDeviceBasicInfo(idDevice);
				GenericDeviceWebController deviceController=getDeviceController(deviceBasicInfo.model);
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				String answer=deviceController.getXMLGetAllRouteDeviceNotificationsConfig(request,session);
				deviceController.releaseResources();
				return answer;
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		public String getXMLGetRouteNotificationConfig(HttpServletRequest request)
		{
			try{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));
				DeviceInfo deviceBasicInfo=this.getDeviceBasicInfo(idDevice);
				GenericDeviceWebController deviceController=getDeviceController(deviceBasicInfo.model);
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				String answer=deviceController.getXMLGetDeviceRouteNotificationConfig(request);
				deviceController.releaseResources();
				return answer;
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		
		/**
		 * Returns information about the  reminders configured for a user
		 */
		public String getXMLGetUserEventReminders(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				Vector reminders=appManager.dataBaseController.getEventRemindersForAUser(auxUser.userId);
				StringBuffer xml=new StringBuffer("<EventReminders>");
				for(int i=0;i<reminders.size();i++){
					DeviceEventReminder reminder=(DeviceEventReminder)reminders.elementAt(i);
					xml.append(this.makeDeviceEventReminderXML(reminder));
				}
				xml.append("</EventReminders>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		

		//Obtiene todos los eventos configurados para un usuario y un device 
		public String getXMLGetUserEventRemindersForADevice(HttpServletRequest request,HttpSession session) {
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				int deviceId=Integer.parseInt(request.getParameter("deviceId"));
				return makeXMLUserEventRemindersForADevice(auxUser.userId, deviceId);
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		public String makeXMLUserEventRemindersForADevice(int userId, int deviceId)
		{
			try{
				Vector reminders=appManager.dataBaseController.getEventRemindersForAUserOnADevice(userId,deviceId);
				StringBuffer xml=new StringBuffer("<EventReminders>");
				for(int i=0;i<reminders.size();i++){
					DeviceEventReminder reminder=(DeviceEventReminder)reminders.elementAt(i);
					xml.append(this.makeDeviceEventReminderXML(reminder));
				}
				xml.append("</EventReminders>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
}

package garnetro;

import branevio.AdminService;
import branevio.AdminServiceStatus;
import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.OperationResult;
import branevio.TreeDevice;
import branevio.TreeGroup;
import java.util.ArrayList;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;

public class GarneTroAdminDevices {

	GarneTroAppController appManager; 
	Logger logger = Logger.getLogger(GarneTroAdminDevices.class);

	/**
	 * Loads a group information from the database, including all subgroups and devices
	 * but having in mind what groups and devices can the user see. If the user does not
	 * have access the all devices, only the allowed ones will be loaded.
	 * 
	 * @param userInfo
	 * @return
	 */
	public TreeGroup getUserTree(GarneTroUserInfo userInfo){
		try{
			TreeGroup mainGroupInfo = appManager.dataBaseController.getClientMainGroup(userInfo.clientInfo.clientId);
			Vector allowedGroups = null;
			Vector allowedDevices = null;
			if(userInfo.accessToAllDevices){
				getGroupNodesAndLeaves(mainGroupInfo,  userInfo.accessToAllDevices, allowedDevices, allowedGroups);
			}else{
				allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
				allowedGroups = getAllUserAllowedGroupsBasedOnAllowedDevices(userInfo.userId, allowedDevices);
				getGroupNodesAndLeaves(mainGroupInfo, false, allowedDevices, allowedGroups);
			}
			//IF USER CANNOT SEE A GROUP THE GROUP IS NOT INCLUDED AS A NODE 
			//IF GROUP CANNOT BE SEEN BY THE USER EVEN IF A SUBGROUP CAN BE SEEN THE GROUP MUST BE A NODE TO BE ABLE TO ADD THAT SUBGROUP
			//IF USER CANNOT SEE A DEVICE HE IS NOT A LEAF
			return mainGroupInfo;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public Vector getUserAllowedDevicesOfAGroup(GarneTroUserInfo userInfo, int groupId){
		try{
			TreeGroup groupInfo = appManager.dataBaseController.getGroupBasicInfo(groupId);
			Vector allowedDevicesInGroup = new Vector();
			Vector allDevicesInTheGroup = new Vector();
			getGroupDevicesRecursively(groupInfo, allDevicesInTheGroup);
			if(userInfo.accessToAllDevices){
				allowedDevicesInGroup = allDevicesInTheGroup;
			}else{
				Vector allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
				for(int i=0; i<allDevicesInTheGroup.size(); i++){
					DeviceInfo device = (DeviceInfo)allDevicesInTheGroup.elementAt(i);
					if(allowedDevices.contains(device.idDevice)){
						allowedDevicesInGroup.add(device);
					}
				}
			}
			return allowedDevicesInGroup;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
		
	public Vector searchUserDevicesOnTree(GarneTroUserInfo userInfo, String deviceName){
		try{
			int customerId = userInfo.clientInfo.clientId;
			Vector allowedDevicesInTree = new Vector();
			Vector foundDevicesOnTree = appManager.dataBaseController.getChildrenDevicesOfACustomer_SearchByName(customerId, deviceName);
			if(userInfo.accessToAllDevices){
				allowedDevicesInTree =foundDevicesOnTree;
			}else{
				Vector allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
				for(int i=0; i<foundDevicesOnTree.size(); i++){
					TreeDevice aux = (TreeDevice)foundDevicesOnTree.elementAt(i);
					if(allowedDevices.contains(aux.deviceInfo.idDevice)){
						allowedDevicesInTree.add(aux);
					}
				}
			}
			return allowedDevicesInTree;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}	

	/**
	 * Loads all devices and groups that are allowed to an user, along with their information.
	 * 
	 * @param groupInfo
	 */
	public void getGroupNodesAndLeaves(TreeGroup groupInfo, boolean accessToAll, Vector allowedDevices, Vector allowedGroups){
		try{
			//GET CHILDREN GROUPS IDS.
			Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroup(groupInfo.elementId);
			groupInfo.groups = new Vector();
			if(accessToAll){
				groupInfo.groups = childrenGroups;
			}else{
				for(int z=0; z<childrenGroups.size(); z++){
					TreeGroup grp = (TreeGroup) childrenGroups.elementAt(z);
					Integer grpId = grp.elementId;
					if(allowedGroups.contains(grpId)){
						groupInfo.groups.add(grp);
					}
				}
			}
			for (int i = 0; i< groupInfo.groups.size(); i++) {
				TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
				getGroupNodesAndLeaves(aux, accessToAll, allowedDevices, allowedGroups); //RECURSIVE CALL
			}
			//GET CHILDREN DEVICES IDS
			Vector childrenDevices = appManager.dataBaseController.getChildrenDevicesOfAGroup(groupInfo.elementId);
			
			if(accessToAll){
				groupInfo.devices = childrenDevices;
			}else{
				groupInfo.devices = new Vector();
				for(int z=0; z<childrenDevices.size(); z++){
					TreeDevice device = (TreeDevice) childrenDevices.elementAt(z);
					Integer deviceId = device.deviceInfo.idDevice;
					if(allowedDevices.contains(deviceId)){
						groupInfo.devices.add(device);
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Get all devices of a group and its sub groups recursively.
	 * 
	 * @param groupInfo
	 * @param devices
	 */
	public void getGroupDevicesRecursively(TreeGroup groupInfo, Vector devices){
		try{
			//GET CHILDREN GROUPS IDS.
			Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroup(groupInfo.elementId);
			groupInfo.groups  = childrenGroups;

			for (int i = 0; i< groupInfo.groups.size(); i++) {
				TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
				getGroupDevicesRecursively(aux, devices); //RECURSIVE CALL
			}
			//GET CHILDREN DEVICES IDS
			Vector childrenDevices = appManager.dataBaseController.getChildrenDevicesOfAGroup(groupInfo.elementId);
			groupInfo.devices  = childrenDevices;
	
			for(int z=0; z<childrenDevices.size(); z++){
				TreeDevice device = (TreeDevice) childrenDevices.elementAt(z);
				DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(device.deviceInfo.idDevice);
				devices.add(deviceInfo);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	
	//------------------------- XML GENERATOR METHODS ------------------------------------
	
	public StringBuffer makeXMLMultipleDeviceBasicInfo(ArrayList<DeviceInfo> devices){
		try{
			StringBuffer xml = new StringBuffer("<Devices>");
			for(int i=0; i<devices.size(); i++){
				try{
					DeviceInfo device = devices.get(i);
					StringBuffer aux = makeXMLDeviceBasicInfo(device);
					if(aux!=null){
						xml.append(aux);
					}
				}catch(Exception e){
					
				}
			}
			
			xml.append("</Devices>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public StringBuffer makeXMLDeviceBasicInfo(DeviceInfo deviceBasicInfo){
		try{
			StringBuffer xml = new StringBuffer("<Device>");
			xml.append("<IdDevice>" + deviceBasicInfo.idDevice + "</IdDevice>");
			xml.append("<SerialNumber><![CDATA[" + deviceBasicInfo.serialNumber + "]]></SerialNumber>");
			xml.append("<Nick><![CDATA[" + deviceBasicInfo.nick + "]]></Nick>");
			xml.append("<Color><![CDATA[" + deviceBasicInfo.color + "]]></Color>");
			xml.append("<ModelName><![CDATA[" + deviceBasicInfo.modelName + "]]></ModelName>");
			xml.append("<ModelId><![CDATA[" + deviceBasicInfo.model + "]]></ModelId>");
			boolean includeServiceInfo = false;
			if(deviceBasicInfo.service!=null){
				xml.append(makeXMLService_simple(deviceBasicInfo.service));
				includeServiceInfo = true;
			}
			xml.append("<IncludeServiceInfo><![CDATA[" + includeServiceInfo + "]]></IncludeServiceInfo>");
			boolean includeRealTimeLocation = false;
			if(deviceBasicInfo.realTimeLocation!=null){
				includeRealTimeLocation = true;
				xml.append("<RealTimeLocation><![CDATA[" + deviceBasicInfo.realTimeLocation + "]]></RealTimeLocation>");
			}
			xml.append("<IncludeRealTimeLocationData><![CDATA[" + includeRealTimeLocation + "]]></IncludeRealTimeLocationData>");
			xml.append("</Device>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public StringBuffer makeXMLService_simple(AdminService service){
		try{
			StringBuffer xml = new StringBuffer("<Service>");
			xml.append("<Id><![CDATA[" + service.serviceId + "]]></Id>");
			xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
			xml.append("<CustomerId><![CDATA[" + service.customerId + "]]></CustomerId>");
			xml.append("<PaidUntil><![CDATA[" + service.paidUntil + "]]></PaidUntil>");
			xml.append("<SuspendAfterNHours><![CDATA[" + service.suspendAfterNHours + "]]></SuspendAfterNHours>");
			StringBuffer status = makeXMLServiceStatus(service.serviceStatus);
			if(status==null) return null;
			xml.append(status);
			xml.append("<CustomerId><![CDATA[" + service.customerId + "]]></CustomerId>");
			xml.append("</Service>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public StringBuffer makeXMLServiceStatus(AdminServiceStatus status){
		try{
			StringBuffer xml = new StringBuffer("<ServiceStatus>");
			xml.append("<Id><![CDATA[" + status.id + "]]></Id>");
			xml.append("<TimeMillis><![CDATA[" + status.timeMillisUTC + "]]></TimeMillis>");
			xml.append("<Name><![CDATA[" + status.name + "]]></Name>");
			xml.append("<LangKey><![CDATA[" + status.lang_key + "]]></LangKey>");
			xml.append("</ServiceStatus>");
			return xml;
		}catch(Exception e){}
		return null;
		
	}
	
		
	public StringBuffer makeXMLDeviceTreeInfo(TreeDevice deviceTreeInfo){
		try{
			StringBuffer xml = new StringBuffer("<DeviceInGroupInfo>");
			StringBuffer deviceBasicInfo = makeXMLDeviceBasicInfo(deviceTreeInfo.deviceInfo);
			if(deviceBasicInfo == null ) return null;
			xml.append("<ElementId>" + deviceTreeInfo.elementId+"</ElementId>");
			xml.append("<ParentId>" + deviceTreeInfo.parentId+"</ParentId>");
			xml.append(deviceBasicInfo);
			xml.append("</DeviceInGroupInfo>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public StringBuffer makeXMLDevicesInGroupInfo(Vector devicesInGroup, boolean hideTerminatedServices, boolean hideUnlinkedDevices){
		try{
			StringBuffer xml = new StringBuffer("<DevicesInGroup>");
			for(int i=0; i<devicesInGroup.size(); i++){
				TreeDevice deviceInGroup = (TreeDevice)devicesInGroup.elementAt(i);
				if((deviceInGroup.deviceInfo.service.serviceId!=0 || !hideUnlinkedDevices)
						&& ((!hideTerminatedServices
								|| deviceInGroup.deviceInfo.service.serviceId==0
								|| !deviceInGroup.deviceInfo.service.serviceStatus.status_type.equals("terminated")))){
					xml.append(makeXMLDeviceTreeInfo(deviceInGroup));
				}
			}
			xml.append("</DevicesInGroup>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public StringBuffer makeXMLGroupInfoWithChilds(TreeGroup group, boolean hideTerminatedServices, boolean hideUnlinkedDevices){
		try{
			StringBuffer xml = new StringBuffer("<Group>");
			StringBuffer basicInfo = makeXMLBasicGroupInfo(group);
			xml.append(basicInfo);
			xml.append("<Groups>");
			for(int i=0; i<group.groups.size(); i++){
				TreeGroup child = (TreeGroup) group.groups.elementAt(i);
				xml.append(makeXMLGroupInfoWithChilds(child,hideTerminatedServices, hideUnlinkedDevices));
			}
			xml.append("</Groups>");			
			xml.append(makeXMLDevicesInGroupInfo(group.devices, hideTerminatedServices, hideUnlinkedDevices));			
			xml.append("</Group>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;		
	}

	public String getXMLBasicGroupInfo(HttpServletRequest request){
		try{
			int groupId = Integer.parseInt(request.getParameter("groupId"));
			TreeGroup group = appManager.dataBaseController.getGroupBasicInfo(groupId);
			StringBuffer xml = new StringBuffer("<Group>");
			xml.append(makeXMLBasicGroupInfo(group));
			xml.append("</Group>");
			return xml.toString();
		}catch(Exception e){}
		return null;
	}
	
	public String getXMLDeviceInTreeInfo(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			TreeDevice device = appManager.dataBaseController.getDeviceBasicInfoInTreeFilteringByElementId(elementId);
			new StringBuffer("<Group>");
			return makeXMLDeviceTreeInfo(device).toString();
		}catch(Exception e){}
		return null;
	}

	public String getXMLSearchDeviceInTree(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			String searchText = request.getParameter("searchTerm");
			
			boolean hideUnlinkedDevices = true; //EN EL CASO DEL LOCALIZADOR, SIEMPRE SE OCULTARAN LOS DISPOSITIVOS SIN ENLACE. ADEMAS, SI EL USUARIO ES MASTER, SE MUESTRAN TODOS.					
			if(auxUser.clientInfo.isMaster==1 || auxUser.adminLoggedAsUser) hideUnlinkedDevices = false; //SI EL USUARIO ES MASTER, O EL ADMINISTRADOR HA HECHO LOGIN COMO EL USUARIO, LOS ELEMENTOS VACIOS SE MUESTRAN
			
			//OBTENER EL PARAMETRO ADICIONAL DEL LOCALIZADOR (ocultar los servicios cancelados)
			boolean hideCanceledServices = false;
			if(!auxUser.adminLoggedAsUser){ //SI EL ADMINISTRADOR HA HECHO LOGIN COMO UN USUARIO EN ESPECIFICO, NO SE TOMARA EN CUENTA ESTA PROPIEDAD.
				String hideCanceledServices_value = appManager.dataBaseController.getCustomerPropertyValue(auxUser.clientInfo.clientId, "hide_canceled_services");
				if(hideCanceledServices_value!=null && hideCanceledServices_value.equals("true"))hideCanceledServices=true;
			}
		
			//SI EL USUARIO CUENTA CON ACCESO A TODOS LOS DISPOSITIVOS, SIMPLEMENTE OBTENDRA TODOS SUS GRUPOS Y DISPOSITIVOS. DE LO CONTRARIO, ILUSTRARA UNICAMENTE A LOS QUE TENGA PERMISO.
			Vector foundDevicesInTree = searchUserDevicesOnTree(auxUser, searchText);
			StringBuffer xml = makeXMLDevicesInGroupInfo(foundDevicesInTree, hideCanceledServices, hideUnlinkedDevices);
			return xml.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public String getXMLDeviceBasicInfo(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo device = appManager.dataBaseController.getDeviceBasicInfo(deviceId);
			return makeXMLDeviceBasicInfo(device).toString();
		}catch(Exception e){}
		return null;
	}

	public StringBuffer makeXMLBasicGroupInfo(TreeGroup group){
		try{
			StringBuffer xml = new StringBuffer("");
			xml.append("<ElementId>" + group.elementId+"</ElementId>");
			xml.append("<ParentId>" + group.parentId+"</ParentId>");
			xml.append("<Name><![CDATA[" + group.name+"]]></Name>");
			xml.append("");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public String getXMLGetClientGroupsAndDevices(HttpServletRequest request, HttpSession session){
		try{
			TreeGroup tree = null;

			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo"); //OBTENER USUARIO EN SESION.
			GarneTroUserInfo userInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId); //OBTENER LA INFORMACION COMPLETA DEL USUARIO EN SESION. OBTENER GRUPOS Y DISPOSITIVOS ASOCIADOS A EL. NO MANDAR EL ID DESDE EL CLIENTE.
			
			boolean hideUnlinkedDevices = true; //EN EL CASO DEL LOCALIZADOR, SIEMPRE SE OCULTARAN LOS DISPOSITIVOS SIN ENLACE. ADEMAS, SI EL USUARIO ES MASTER, SE MUESTRAN TODOS.					
			if(userInfo.clientInfo.isMaster==1 || userInfo.adminLoggedAsUser) hideUnlinkedDevices = false; //SI EL USUARIO ES MASTER, O EL ADMINISTRADOR HA HECHO LOGIN COMO EL USUARIO, LOS ELEMENTOS VACIOS SE MUESTRAN
			
			boolean hideTerminatedServices = true;
			if(auxUser.adminLoggedAsUser) hideTerminatedServices = false; //SI EL ADMINISTRADOR HA HECHO LOGIN COMO EL USUARIO, SE MUESTRAN LOS SERVICIOS TERMINADOS.
			
			tree = getUserTree(userInfo);
			String result = makeXMLGroupInfoWithChilds(tree, hideTerminatedServices, hideUnlinkedDevices).toString();			
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Checks if a group contains a specific group among its descendant groups.
	 * 
	 * @param groupId
	 * @param groupIdToFind
	 * @return
	 */
	public boolean checkIfAGroupContainsAGroupOrDevice(int groupId, int groupIdToFind){
		try{
			TreeGroup group = appManager.dataBaseController.getGroupBasicInfo(groupId);
			group.groups = appManager.dataBaseController.getChildrenGroupsOfAGroup(groupId);
			group.devices = appManager.dataBaseController.getChildrenDevicesOfAGroup(groupId);
			
			for(int i=0; i<group.groups.size(); i++){
				TreeGroup child = (TreeGroup) group.groups.elementAt(i);
				if(child.elementId==groupIdToFind)return true;
				if(checkIfAGroupContainsAGroupOrDevice(child.elementId, groupIdToFind)) return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates a new group in a user tree.
	 * 
	 * @param parentId
	 * @param name
	 * @param clientId
	 * @return
	 */
	public OperationResult createNewGroupInUserTree(int parentId, String name, int clientId){
		try{
			StringBuffer log = new StringBuffer();
			TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfo(parentId);
			if(parentGroup==null){
				log.append("El grupo de destino no existe.");
				return new OperationResult(log, false, null, 0);
			}

			Integer newGroupId = appManager.dataBaseController.storeNewGroupInTree(parentId, "group", clientId, name, 0);
			if(newGroupId==null){
				log.append("ERROR.");
				return new OperationResult(log, false, null, 0);
			}
			log.append("OK.");
			return new OperationResult(log, true, newGroupId, 0);
		}catch(Exception e){
			return null;		
		}
	}

	public String makeOperationResultXML(OperationResult operationResult){
		try{
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + operationResult.log.toString() + "</Message>");
			xml.append("<InsertId>" + operationResult.insertedId+"</InsertId>");
			xml.append("<OperationResult>"+operationResult.result+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){}
		return null;
	}

	public String getXMLCreateNewGroupInUserTree(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo"); //OBTENER USUARIO EN SESION.
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);
			int parentId = Integer.parseInt(request.getParameter("parentId"));
			String name = request.getParameter("name");
			logger.debug("EL CLIENTE ES "+completeUserInfo.clientInfo.clientId);
			OperationResult result = createNewGroupInUserTree(parentId, name, completeUserInfo.clientInfo.clientId);
			return makeOperationResultXML(result);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public OperationResult editGroupNameInUserTree(int elementId, String name){
		StringBuffer log = new StringBuffer();
		try{
			TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfo(elementId);
			if(parentGroup==null){
				log.append("El grupo de destino no existe.");
				return new OperationResult(log, false, null, 0);
			}

			if(appManager.dataBaseController.editTreeGroupName(elementId, name)){
				log.append("OK.");
				return new OperationResult(log, true, null, 0);
			}
			log.append("ERROR.");
			return new OperationResult(log, false, null, 0);
		}catch(Exception e){
			log.append("ERROR.");
			return new OperationResult(log, false, null, 0);
		}
	}

	public String getXMLEditGroupNameInUserTree(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			String name = request.getParameter("name");
			OperationResult result = editGroupNameInUserTree(elementId, name);
			return makeOperationResultXML(result);
		}catch(Exception e){}
		return null;
	}	

	public String getXMLEditGroupParentInUserTree(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			int newParentId = Integer.parseInt(request.getParameter("newParentId"));
			OperationResult result = editParentIdOfGroupInUserTree(elementId, newParentId);
			return makeOperationResultXML(result);
		}catch(Exception e){}
		return null;
	}

	public String getXMLEditDeviceParentInUserTree(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			int newParentId = Integer.parseInt(request.getParameter("newParentId"));
			OperationResult result = editParentIdOfDeviceInUserTree(elementId, newParentId);
			return makeOperationResultXML(result);
		}catch(Exception e){}
		return null;
	}
}

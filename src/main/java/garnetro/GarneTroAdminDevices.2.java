package garnetro;

import branevio.DeviceInfo;
import branevio.ExternalMap;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GarneTroAdminDevices {
    GarneTroAppController appManager;

    public String getXMLGetAllUserPlaces(HttpServletRequest request,
                                         HttpSession session) {
        try {
            StringBuffer xml = new StringBuffer();
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            xml.append("<UserPlaces>");
            Vector userPlaces = this.getAllUserPlaces(auxUser.userId);
            GarneTroUserPlace place = null;
            for (int i = 0; i < userPlaces.size(); i++) {
                place = (GarneTroUserPlace)userPlaces.elementAt(i);
                xml.append("<UserPlace>");
                xml.append("<IdPlace>" + place.placeId + "</IdPlace>");
                xml.append("<Name>" + place.name + "</Name>");
                xml.append("<Latitude>" + place.latitude.toString() +
                           "</Latitude>");
                xml.append("<Longitude>" + place.longitude.toString() +
                           "</Longitude>");
                xml.append("<Icon>" + place.icon + "</Icon>");
                xml.append("</UserPlace>");
            }
            xml.append("</UserPlaces>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer makeZoneXML(GarneTroUserZone zone,
                                    boolean completeInfo) {
        try {
            StringBuffer xml = new StringBuffer("<Zone>");
            xml.append("<IdZone>" + zone.idZone + "</IdZone>");
            xml.append("<IdUser>" + zone.idUser + "</IdUser>");
            xml.append("<Name>" + zone.name + "</Name>");
            xml.append("<Color>" + zone.color + "</Color>");
            xml.append("<IsRoute>" + zone.type + "</IsRoute>");
            xml.append("<ParentId><![CDATA[0]]></ParentId>");
            if (zone.isSpecialZone) {
                xml.append("<IsSpecial>" + 1 + "</IsSpecial>");
                if (completeInfo) {
                    xml.append(zone.polygonInXML);
                }
            }
            else {
                xml.append("<IsSpecial>" + 0 + "</IsSpecial>");
                if (completeInfo) {
                    xml.append("<Latitude>" + zone.latitude.toString() +
                               "</Latitude>");
                    xml.append("<Longitude>" + zone.longitude.toString() +
                               "</Longitude>");
                    xml.append("<Radius>" + zone.radius.toString() +
                               "</Radius>");
                    xml.append("<RadiusToShow>" + zone.radiusToShow +
                               "</RadiusToShow>");
                    xml.append("<UnitsToShow><![CDATA[" + zone.unitsToShow +
                               "]]></UnitsToShow>");
                }
            }
            xml.append("</Zone>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetInitialData(HttpServletRequest request,
                                       HttpSession session) {
        try {
            int maxAllowedDevicesOnHistoryTab = Integer.parseInt(request.
                    getParameter("maxAllowedDevicesOnHistoryTab"));
            StringBuffer xml = new StringBuffer();
            //2. User Info
            xml.append("<InitialData>");
            xml.append("<UserInfo>");
            String userInfo = appManager.usersAdmin.getXMLUserInfo(request,
                    session);
            xml.append(userInfo);
            xml.append("</UserInfo>");
            xml.append("<UserPlaces>");
            String places = this.getXMLGetAllUserPlaces(request, session);
            xml.append(places);
            xml.append("</UserPlaces>");
            //3. Zones
            //3.1 User zones with min info
            String userZones = this.getXMLGetAllUserZones(request, session);
            xml.append("<OwnZones>");
            xml.append(userZones);
            xml.append("</OwnZones>");
            //3.2 User shared zones with min info
            String sharedZones = this.getXMLGetAllSharedZonesForUser(request,
                    session);
            xml.append("<SharedZones>");
            xml.append(sharedZones);
            xml.append("</SharedZones>");
            //4 Routes
            //4.1 User Routes
            xml.append("<OwnRoutes>");
            String ownRoutes = this.getXMLGetAllUserRoutes(request, session);
            xml.append(ownRoutes);
            xml.append("</OwnRoutes>");
            //4.2. Shared Routes
            xml.append("<SharedRoutes>");
            String sharedRoutes = this.getXMLGetAllSharedRoutesForUser(request,
                    session);
            xml.append(sharedRoutes);
            xml.append("</SharedRoutes>");
            //5 [Main tree]
            xml.append("<UserMainTree>");
            String mainTree = this.getXMLGetClientGroupsAndDevices(request,
                    session);
            xml.append(mainTree);
            xml.append("</UserMainTree>");
            //6 [Zones tree]
            xml.append("<UserZonesTree>");
            String zonesTree = this.getXMLGetClientGroupsAndZones(request,
                    session);
            xml.append(zonesTree);
            xml.append("</UserZonesTree>");
            //7 [OnlineAlerts]
            xml.append("<OnlineAlerts>");
            String onlineAlerts = this.getXMLGetOnlineEmergencyAlerts(request,
                    session);
            xml.append(onlineAlerts);
            xml.append("</OnlineAlerts>");
            //8 [AllowedDevices]
            int devicesCount = getCountAllowedDevicesForAUser(request, session);
            xml.append("<AllowedDevicesCount>");
            xml.append(devicesCount);
            xml.append("</AllowedDevicesCount>");
            if (devicesCount < maxAllowedDevicesOnHistoryTab) {
                xml.append("<AllowedDevices>");
                String allowedDevices = getXMLAllowedDevicesForAUser(request,
                        session);
                xml.append(allowedDevices);
                xml.append("</AllowedDevices>");
            }
            else {
                xml.append("<AllowedDevices>");
                xml.append("</AllowedDevices>");
            }
            //9 [ExternalMaps]
            xml.append("<ExternalMaps>");
            String externalMaps = this.getXMLGetCustomerExternalMaps(request,
                    session);
            xml.append(externalMaps);
            xml.append("</ExternalMaps>");
            //10 [Customer messages]
            xml.append("<CustomerMessages>");
            String messages = this.getXMLGetCustomerMessages(request, session);
            xml.append(messages);
            xml.append("</CustomerMessages>");
            xml.append("</InitialData>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetAllUserZones(HttpServletRequest request,
                                        HttpSession session) {
        try {
            StringBuffer xml = new StringBuffer();
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            xml.append("<Zones>");
            Vector deviceZones = this.getAllUserZones(auxUser.userId, false);
            GarneTroUserZone zone = null;
            for (int i = 0; i < deviceZones.size(); i++) {
                zone = (GarneTroUserZone)deviceZones.elementAt(i);
                StringBuffer aux = this.makeZoneXMLForTree(zone, true,
                        zone.parentId);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</Zones>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetCustomerExternalMaps(HttpServletRequest request,
                                                HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            int customerId = auxUser.clientInfo.clientId;
            StringBuffer xml = new StringBuffer();
            xml.append("<ExternalMaps>");
            Vector maps = appManager.dataBaseController.getCustomerExternalMaps(
                    customerId);
            ExternalMap map = null;
            for (int i = 0; i < maps.size(); i++) {
                map = (ExternalMap)maps.elementAt(i);
                StringBuffer aux = this.makeXMLExternalMap(map);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</ExternalMaps>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer makeXMLExternalMap(ExternalMap map) {
        try {
            StringBuffer xml = new StringBuffer("<ExternalMap>");
            xml.append("<Id>" + map.id + "</Id>");
            xml.append("<Name><![CDATA[" + map.name + "]]></Name>");
            xml.append("<URL><![CDATA[" + map.url + "]]></URL>");
            xml.append("</ExternalMap>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetAllSharedZonesForUser(HttpServletRequest request,
                                                 HttpSession session) {
        try {
            StringBuffer xml = new StringBuffer();
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            int requestedUser = 0;
            try {
                requestedUser = Integer.parseInt(request.getParameter(
                        "requestedUser"));
                if (requestedUser > 0) {
                    //compare the original user info with the subUser info
                    //if both  are of the same customer is AOK
                    GarneTroUserInfo subUserInfo = appManager.
                            dataBaseController.getCompleteUserInfo(
                            requestedUser);
                    if (auxUser.clientInfo.clientId !=
                        subUserInfo.clientInfo.clientId) {
                        return null; //subUser is not from the same client...
                    }
                }
            } catch (Exception e) {
                //Missing or invalid parameter: fall back to the session user
                requestedUser = 0;
            }
            if (requestedUser == 0) //In this case it is the session user
            requestedUser = auxUser.userId;
            xml.append("<Zones>");
            Vector sharedZones = this.getAllSharedZonesForThisUser(
                    requestedUser, false);
            GarneTroUserZone zone = null;
            for (int i = 0; i < sharedZones.size(); i++) {
                zone = (GarneTroUserZone)sharedZones.elementAt(i);
                StringBuffer aux = this.makeZoneXML(zone, true);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</Zones>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetUserZone(HttpServletRequest request,
                                    HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            boolean getCompleteInfo = true;
            int idZone = Integer.parseInt(request.getParameter("idZone"));
            GarneTroUserZone zone = this.getZoneInfo(idZone,
                    getCompleteInfo);
            GarneTroUserInfo zoneOwner = appManager.dataBaseController.
                                           getCompleteUserInfo(zone.idUser);
            if (auxUser.clientInfo.clientId != zoneOwner.clientInfo.clientId) {
                return null;
            }
            StringBuffer xml = makeZoneXML(zone, true);
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }
    
    
    public String getXMLGetUserPlaceInfo(HttpServletRequest request) {
        try {
            String idPlace = request.getParameter("idPlace");
            StringBuffer xml = new StringBuffer();
            GarneTroUserPlace place = this.getUserPlaceInfo(idPlace);
            xml.append("<UserPlace>");
            xml.append("<IdPlace>" + place.placeId + "</IdPlace>");
            xml.append("<Name>" + place.name + "</Name>");
            xml.append("<Latitude>" + place.latitude.toString() +
                       "</Latitude>");
            xml.append("<Longitude>" + place.longitude.toString() +
                       "</Longitude>");
            xml.append("<Icon>" + place.icon + "</Icon>");
            xml.append("</UserPlace>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLDeleteUserPlace(HttpServletRequest request) {
        try {
            String idPlace = request.getParameter("idPlace");
            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            if (idPlace == null) {
                message = "Error deleting place";
                result = false;
            }
            else if (idPlace.equals("")) {
                message = "Error deleting place";
                result = false;
            } else {
                result = deleteUserPlace(idPlace);
                if (result) {
                    message = "Done";
                    result = true;
                }
                else {
                    message = "Error deleting place";
                    result = false;
                }
            }
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean deleteUserPlace(String idPlace) {
        if (appManager.dataBaseController.deleteUserPlace(idPlace)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean deleteUserZone(int idZone) {
        GarneTroUserZone zone = getZoneInfo(idZone, false);
        //1. Look into the db to get which devices are using this zone
        Vector devicesThatUseTheZone = appManager.dataBaseController.
                                       getDevicesThatUseAzone(idZone);
        for (int i = 0; i < devicesThatUseTheZone.size(); i++) {
            try {
                String idDevice = (String)devicesThatUseTheZone.elementAt(i);
                DeviceInfo deviceBasicInfo = appManager.dataBaseController.
                                             getDeviceBasicInfo(Integer.parseInt(
                        idDevice));
                GenericDeviceWebController deviceController = this.
                        getDeviceController(deviceBasicInfo.model);
                deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                deviceController.deleteZoneFromDevice(deviceBasicInfo.idDevice,
                        idZone);
                deviceController.releaseResources();
            } catch (Exception e) {}
        }
        //2. Look into Postgis to delete the zone's geometry...
        if (zone.isSpecialZone) {
            if (!appManager.postgisDBController.deleteSpecialZone(idZone)) {
                return false;
            }
        }
        else {
            if (!appManager.postgisDBController.deleteCircularZone(idZone)) {
                return false;
            }
        }
        //3. Delete the zone's shares, its group links and the zone itself
        appManager.dataBaseController.deleteSharedZone(idZone);
        appManager.dataBaseController.deleteZoneGroupByZoneId(idZone);
        appManager.dataBaseController.deleteUserZone(idZone);
        return true;
    }

    public boolean deleteUserRoute(int idRoute) {
        try {
            //1. Look into the db to get which devices are using this route
            Vector devicesThatUseTheRoute = appManager.dataBaseController.
                                            getDevicesThatUseARoute(idRoute);
            for (int i = 0; i < devicesThatUseTheRoute.size(); i++) {
                try {
                    String idDevice = (String)devicesThatUseTheRoute.
                                      elementAt(i);
                    DeviceInfo deviceBasicInfo = appManager.dataBaseController.
                                                 getDeviceBasicInfo(Integer.
                                                            parseInt(idDevice));
                    GenericDeviceWebController deviceController =
                            this.getDeviceController(deviceBasicInfo.model);
                    deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                    deviceController.deleteRouteFromDevice(deviceBasicInfo.
                            idDevice, idRoute);
                    deviceController.releaseResources();
                } catch (Exception e) {}
            }
            //2. Look into Postgis to delete the route line and polygon....
            if (!appManager.postgisDBController.deleteRouteLine(idRoute)) {
                return false;
            }
            if (!appManager.postgisDBController.deleteRouteBuffer(idRoute)) {
                return false;
            }
            //3. Delete the route's shares and the stored route itself
            appManager.dataBaseController.deleteSharedRoute(idRoute);
            if (!appManager.dataBaseController.deleteUserRoute(idRoute)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getXMLDeleteDeviceZone(HttpServletRequest request) {
        try {
            int idZone = Integer.parseInt(request.getParameter("idZone"));
            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            result = deleteUserZone(idZone);
            if (result) {
                message = "Done";
                result = true;
            }
            else {
                message = "Error deleting zone";
                result = false;
            }
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditZoneNotificationTimeProperties(HttpServletRequest
            request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(deviceId);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.getXMLEditZoneNotificationConfig(
                    request);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditRouteNotificationTimeProperties(HttpServletRequest
            request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(deviceId);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.
                            getXMLEditRouteNotificationConfig(request);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLDeleteZoneNotification(HttpServletRequest request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceInfo = this.getDeviceBasicInfo(deviceId);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceInfo.model);
            deviceController.setDeviceDistributionGroup(deviceInfo);
            String answer = deviceController.getXMLDeleteZoneNotification(
                    request);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,
                                                     HttpSession session) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(idDevice);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.getXMLInfoStoreNewZoneNotification(
                    request, session);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,
                                                      HttpSession session) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(idDevice);
            //First, get the device controller
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            //Then set the device distribution group
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.getXMLInfoStoreNewRouteNotification(
                    request, session);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public Integer storeNewUserPlace(String name, String latitude,
                                     String longitude, String icon,
                                     String userId) {
        Integer insertedId = appManager.dataBaseController.storeNewUserPlace(name,
                latitude,
                longitude, icon, userId);
        if (insertedId == null) {
            return null;
        }
        if (insertedId.intValue() == -1) {
            return null;
        }
        return insertedId;
    }

    public String getXMLInfoStoreNewUserPlace(HttpServletRequest request) {
        try {
            String name = request.getParameter("name");
            String latitude = request.getParameter("latitude");
            String longitude = request.getParameter("longitude");
            String icon = request.getParameter("icon");
            String userId = request.getParameter("userId");
            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            if ((name == null) || (latitude == null) || (longitude == null) ||
                (icon == null) || (userId == null)) {
                message = "Error inserting place";
                result = false;
            }
            else if (name.equals("") || latitude.equals("") ||
                     longitude.equals("") || icon.equals("") ||
                     userId.equals("")) {
                message = "Error inserting place";
                result = false;
            }
            else {
                Integer insertedId = storeNewUserPlace(name, latitude,
                        longitude, icon,
                        userId);
                if (insertedId != null) {
                    message = "Place has been stored";
                    result = true;
                    insertId = insertedId.toString();
                }
                else {
                    message = "Error inserting place";
                    result = false;
                }
            }
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLInfoEditUserPlace(HttpServletRequest request) {
        try {
            String idPlace = request.getParameter("idPlace");
            String name = request.getParameter("name");
            String latitude = request.getParameter("latitude");
            String longitude =request.getParameter("longitude");
            String icon = request.getParameter("icon");

            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            if ((name == null) || (latitude == null) || (longitude == null) ||
                (icon == null) || (idPlace == null)) {
                message = "Error editando el lugar";
                result = false;
            }
            else if (name.equals("") || latitude.equals("") ||
                     longitude.equals("") || icon.equals("") ||
                     idPlace.equals("")) {
                message = "Error editando el lugar";
                result = false;
            }
            else {
                result = editUserPlace(idPlace, name, latitude, longitude,
                                       icon);
                if (result) {
                    message = "Place has been edited";
                }
                else {
                    message = "Error editando el lugar";
                }
            }
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }


}

package garnetro;
import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;

import dalvaRia.DalvaRiaSpecificDeviceWebController;

import calvitro.SMARTONESpecificDeviceWebController;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import micron.at.ATSpecificDeviceWebController;
import micron.at3g.AT3GSpecificDeviceWebController;

import oigo.ar2g.AR2GSpecificDeviceWebController;

import syrivia.MG2GSpecificDeviceWebController;
import org.apache.log4j.Logger;

import mivanex.GL200SpecificDeviceWebController;

import aldedor.GL300SpecificDeviceWebController;

import melvabex.GL300MSpecificDeviceWebController;

import mirivio.GL300WSpecificDeviceWebController;

import selrolor.GL320MSpecificDeviceWebController;

import cyradex.GL500MSpecificDeviceWebController;

import alvano.GL50MSpecificDeviceWebController;

import mivevel.GMT100SpecificDeviceWebController;

import selrador.GV300SpecificDeviceWebController;

import mitaro.GV500SpecificDeviceWebController;

import privevia.GV500MSpecificDeviceWebController;

import evsatia.GV55SpecificDeviceWebController;

import norlalin.GV75MSpecificDeviceWebController;

import daldetec.GV75WSpecificDeviceWebController;

import mironia.MU201SpecificDeviceWebController;

import torlevik.TT8750PLUSSpecificDeviceWebController;

import gardavan.TT8850SpecificDeviceWebController;

import elmevio.TT9500SpecificDeviceWebController;

import zaltebex.ST300SpecificDeviceWebController;

import elronex.ST4340SpecificDeviceWebController;

import obvono.ST4500SpecificDeviceWebController;

import rallarex.ST4940SpecificDeviceWebController;

import zenlato.ST4950SpecificDeviceWebController;

import renvozo.fm1120.FM1120SpecificDeviceWebController;

import garroria.ZB10XSpecificDeviceWebController;

public class GarneTroAdminDevices {
    GarneTroAppController appManager;
    Logger logger =  Logger.getLogger(GarneTroAdminDevices.class);

    public Integer storeNewGeoFenceCircleZone(int idUser, String latitude, String longitude, Integer radius, String name, String color, float radiusToShow, String unitsToShow){
        Integer insertedId = appManager.dataBaseController.storeNewGeoFenceCircleZone(idUser, latitude, longitude, radius.toString(), name, color, radiusToShow, unitsToShow);
        if(insertedId == null)
            return null;
        if(insertedId.intValue() == -1)
            return null;
        boolean zoneInPostgresOK = false;
        zoneInPostgresOK = appManager.postgisDBController.insertCircularZone(insertedId, latitude, longitude, radius);
        if(zoneInPostgresOK == false){
            deleteUserZone(insertedId);
            return null;
        }
        return insertedId;
    }//storeNewGeoFenceCircleZone

    public synchronized boolean editGeoFenceCircleZone(int idZone, String latitude, String longitude, Integer radius, String name, String color, float radiusToShow, String unitsToShow){
        GarneTroUserZone zone = getZoneInfo(idZone, true);
        if(zone == null)
            return false;//la zona no existe
        boolean zoneInPostgresOK = appManager.postgisDBController.editCircularZone(idZone, latitude, longitude, radius);
        if(zoneInPostgresOK == false)
            return false;
        boolean basicOK = appManager.dataBaseController.updateGeoFenceBasicParameters(idZone, latitude, longitude, radius.toString(), name, color, radiusToShow, unitsToShow);
        if(basicOK == false)
            return false;
        logger.debug(zone.latitude.toString() + " " + latitude);
        logger.debug(zone.longitude.toString() + " " + longitude);
        logger.debug(zone.radius.toString() + " " + radius);

        if(zone.latitude.toString().equals(latitude) && zone.longitude.toString().equals(longitude) && zone.radius.toString().equals(radius.toString())){
            logger.debug("LA GEOMETRIA NO HA CAMBIADO. LUEGO NO DEBE ENVIAR SMS");
            return true;
        }

        logger.debug("LA GEOMETRIA HA CAMBIADO");
        GarneTroUserZone zoneInfo = getZoneInfo(idZone, true);
        //esta zona ha cambiado de geometria.
        Vector devicesThatUseThatZone = appManager.dataBaseController.getDevicesThatUseAzone(idZone);
        for(int i = 0; i < devicesThatUseThatZone.size(); i++){
            try{
                int idDevice = Integer.parseInt((String) devicesThatUseThatZone.elementAt(i));
                DeviceInfo deviceBasicInfo = getDeviceBasicInfo(idDevice);
                GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
                deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                deviceController.sendZoneToDevice(zoneInfo, idDevice);
                deviceController.releaseResources();
            }catch(Exception e){}
        }

        return true;
    }//editGeoFenceCircleZone

    public void sendZoneToDevice(GarneTroUserZone zoneInfo, DeviceInfo deviceBasicInfo){
        try{
            GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            deviceController.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
            deviceController.releaseResources();
        }catch(Exception e){}
    }//sendZoneToDevice

    public synchronized boolean editGeoFenceSpecialZone(int idZone, String polygon, String name, String color){
        boolean basicOk = appManager.dataBaseController.updateGeoFenceBasicParameters(idZone, "0", "0", "0", name, color, 0, "");
        if(basicOk == false)
            return false;
        GarneTroUserZone zone = getZoneInfo(idZone, true);
        if(zone == null)
            return false;//la zona no existe
        if(zone.polygon.equals(polygon)){
            logger.debug("LA GEOMETRIA NO HA CAMBIADO. LUEGO NO DEBE ENVIAR SMS");
            return true;
        }
        logger.debug("LA GEOMETRIA HA CAMBIADO");
        logger.debug(polygon);
        logger.debug(zone.polygon);

        if(appManager.postgisDBController.editSpecialZone(idZone, polygon)){
            Vector devicesThatUseThatZone = appManager.dataBaseController.getDevicesThatUseAzone(idZone);
            GarneTroUserZone zoneInfo = getZoneInfo(idZone, true);
            for(int i = 0; i < devicesThatUseThatZone.size(); i++){
                int idDevice = Integer.parseInt((String) devicesThatUseThatZone.elementAt(i));
                DeviceInfo deviceBasicInfo = getDeviceBasicInfo(idDevice);
                sendZoneToDevice(zoneInfo, deviceBasicInfo);
            }
            return true;
        }
        return false;
    }//editGeoFenceSpecialZone

    public Integer storeNewGeoFenceSpecialZone(int idUser, String polygon, String name, String color, boolean isRoute){
        Integer insertedId = appManager.dataBaseController.storeNewGeoFenceSpecialZone(idUser, name, color, isRoute);
        if(insertedId == null)
            return null;
        if(insertedId.intValue() == -1)
            return null;
        Integer newSpecialZoneId = appManager.postgisDBController.insertSpecialZone(insertedId, polygon);
        if(newSpecialZoneId == null){
            deleteUserZone(insertedId);
            return null;
        }
        return insertedId;
    }//storeNewGeoFenceSpecialZone

    public String getXMLInfostoreNewUserRoute(HttpServletRequest request, HttpSession session){
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String name = request.getParameter("name");
            String color = request.getParameter("color");
            String line = request.getParameter("line");
            String width = request.getParameter("width");

            String[] widthSplit = width.split("-");
            String unitsToShow = widthSplit[1];
            float widthToShow = Float.parseFloat(widthSplit[0]);
            
            Double widthValue = null;
            if(unitsToShow.equals("mi")){
                widthValue = widthToShow *1609.344;
            }else if(unitsToShow.equals("m")){
                widthValue = widthToShow *1.0;
            }else if(unitsToShow.equals("km")){
                widthValue = widthToShow *1000.0;
            }else if(unitsToShow.equals("yd")){
                widthValue = widthToShow *0.9144;
            }else{
                return null;
            }

            Integer widthInt = Math.round(widthValue.floatValue());
            if(widthInt == null) return null;

            Integer insertedId = null;
            logger.debug("DEBE INSERTAR RUTA");
            logger.debug("LA LINEA ES " + line);
            insertedId = storeNewUserRoute(auxUser.userId, line, widthInt, name, color, widthToShow, unitsToShow);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            String message = "";
            String insertId = "null";
            boolean result = false;
            if(insertedId != null){
                message = "Route has been stored";
                result = true;
                insertId = insertedId.toString();
            }else{
                message = "Error inserting Route";
                result = false;
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfostoreNewUserRoute
    public String getXMLInfostoreNewGeoFenceZone(HttpServletRequest request, HttpSession session){
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String name = request.getParameter("name");
            String color = request.getParameter("color");
            Integer parentId = Integer.parseInt(request.getParameter("parentId"));
            boolean isSpecialZone = Boolean.parseBoolean(request.getParameter("isSpecialZone"));
            boolean isRoute = Boolean.parseBoolean(request.getParameter("isRoute"));

            Integer insertedId = null;
            if(isSpecialZone){
                logger.debug("DEBE INSERTAE ZONA POLIGONAL");
                String polygon = request.getParameter("polygon");
                logger.debug("EL POLIGONO ES " + polygon);
                insertedId = storeNewGeoFenceSpecialZone(auxUser.userId, polygon, name, color, isRoute);
            }else{
                String latitude = request.getParameter("latitude");
                String longitude = request.getParameter("longitude");
                String radius = request.getParameter("radius");

                String[] radiusSplit = radius.split("-");
                String unitsToShow = radiusSplit[1];
                float radiusToShow = Float.parseFloat(radiusSplit[0]);
                
                Double radiusValue = null;
                if(unitsToShow.equals("mi")){
                    radiusValue = radiusToShow *1609.344;
                }else if(unitsToShow.equals("m")){
                    radiusValue = radiusToShow *1.0;
                }else if(unitsToShow.equals("km")){
                    radiusValue = radiusToShow *1000.0;
                }else if(unitsToShow.equals("yd")){
                    radiusValue = radiusToShow *0.9144;
                }else{
                    return null;
                }

                Integer radiusInt = Math.round(radiusValue.floatValue());
                if(radiusInt == null) return null;

                insertedId = storeNewGeoFenceCircleZone(auxUser.userId, latitude, longitude, radiusInt, name, color, radiusToShow, unitsToShow);
            }

            //GUARDAMOS LA ZONA EN EL ARBOL DE ZONAS
            try{
                if(insertedId != null){
                    GarneTroUserZone zoneInfo = getZoneInfo(insertedId, true);
                    appManager.dataBaseController.storeNewZoneInTreeZoneTable(parentId, zoneInfo.idUser, zoneInfo.name, zoneInfo.idZone);
                }
            }catch(Exception e){
                logger.error("Exception", e);
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            String message = "";
            String insertId = "null";
            boolean result = false;
            if(insertedId != null){
                message = "Zone has been stored";
                result = true;
                insertId = insertedId.toString();
            }else{
                message = "Error inserting zone";
                result = false;
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfostoreNewGeoFenceZone

    public String getXMLInfoEditGeoFenceZone(HttpServletRequest request){
        try {
            int idZone = Integer.parseInt(request.getParameter("idZone"));
            GarneTroUserZone aux = appManager.dataBaseController.getUserZoneInfo(idZone);
            if(aux == null) return null;
            
            String name = request.getParameter("name");
            String color = request.getParameter("color");
            Integer parentId = Integer.parseInt(request.getParameter("parentId"));

            boolean result = false;
            
            if(aux.isSpecialZone){
                String polygon = request.getParameter("polygon");
                logger.debug("EL POLIGONO ES " + polygon);
                result = editGeoFenceSpecialZone(idZone, polygon, name, color);
            }else{
                String latitude = request.getParameter("latitude");
                String longitude = request.getParameter("longitude");
                String radius = request.getParameter("radius");

                String[] radiusSplit = radius.split("-");
                String unitsToShow = radiusSplit[1];
                float radiusToShow = Float.parseFloat(radiusSplit[0]);
                
                Double radiusValue = null;
                if(unitsToShow.equals("mi")){
                    radiusValue = radiusToShow *1609.344;
                }else if(unitsToShow.equals("m")){
                    radiusValue = radiusToShow *1.0;
                }else if(unitsToShow.equals("km")){
                    radiusValue = radiusToShow *1000.0;
                }else if(unitsToShow.equals("yd")){
                    radiusValue = radiusToShow *0.9144;
                }else{
                    return null;
                }

                Integer radiusInt = Math.round(radiusValue.floatValue());
                if(radiusInt == null) return null;

                result = editGeoFenceCircleZone(idZone, latitude, longitude, radiusInt, name, color, radiusToShow, unitsToShow);
            }

            //ACTUALIZAMOS PARENT DE ZONA
            appManager.dataBaseController.updateZoneInGroupTreeZone(idZone, parentId, name);

            try{
                getZoneInfo(idZone, true);
            }catch(Exception e){
                logger.error("Exception", e);
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            String message = "";
            String insertId = "null";
            if(!result)
                message = "Error editando la zona";
            
            xml.append("<Message><![CDATA["+message+"]]></Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfoEditGeoFenceZone

    public GenericDeviceWebController getDeviceController(int modelId){
        GenericDeviceWebController deviceController = null;
        try{
            switch(modelId){
                case 0: 
                    deviceController = new ZB10XSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 3:
                    deviceController = new DalvaRiaSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 8:
                    deviceController = new GV55SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 9:
                    deviceController = new GV300SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 10:
                    deviceController = new GL200SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 11:
                    deviceController = new GMT100SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 12:
                    deviceController = new GV500SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 13:
                    deviceController = new SMARTONESpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 14:
                    deviceController = new GL300SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 15:
                    deviceController = new GL300WSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 16:
                    deviceController = new MG2GSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 17:
                    deviceController = new ST300SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 18:
                    deviceController = new ATSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 19:
                    deviceController = new AR2GSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 20:
                    deviceController = new FM1120SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 21:
                    deviceController = new AT3GSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 22:
                    deviceController = new GV75WSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 23:
                    deviceController = new GL300MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 24:
                    deviceController = new ST4340SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 25:
                    deviceController = new GV500MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 26:
                    deviceController = new GV75MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 27:
                    deviceController = new ST4940SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 28:
                    deviceController = new ST4500SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 29:
                    deviceController = new ST4950SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 30:
                    deviceController = new GL50MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 31:
                    deviceController = new GL500MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 32:
                    deviceController = new GL320MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 4:
                    deviceController = new TT8850SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 5:
                    deviceController = new TT8750PLUSSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 6:
                    deviceController = new TT9500SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 7:
                    deviceController = new MU201SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
            }
        }catch(Exception e){
            
        }
        return deviceController;
    }//getDeviceController

    public String getXMLInfoGetResultPointsWithinInterval(HttpServletRequest request){
        try {
            long now = System.currentTimeMillis();

            long endTime = now;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long startTime = now;
            String endTimeRequested = request.getParameter("endTime");
            String type = request.getParameter("type");

            int selectedHours = 0;
            logger.debug("type "+type);

            if(type.equals("simple")){
                //LAS ULTIMAS HORAS SELECCIONADAS HASTA AHORA
                selectedHours = Integer.parseInt(request.getParameter("selectedHours"));
                startTime = endTime - selectedHours*3600L*1000;
            }else if(type.equals("advanced")){
                //INTERVALO EXPLICITO; EL FIN PUEDE SER "now"
                if(!endTimeRequested.equals("now"))
                    endTime = Long.parseLong(endTimeRequested);
                startTime = Long.parseLong(request.getParameter("startTime"));
            }//advanced type

            StringBuffer xml = new StringBuffer("");
            
            //OBTENEMOS EL TIPO DE DISPOSITIVO
            DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
            xml.append("<DeviceResults>");
            StringBuffer xmlDeviceResults = new StringBuffer();
            GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
            if(deviceController != null){
                deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                xmlDeviceResults = deviceController.getXMLResultPointsWithinInterval(deviceId, startTime, endTime);
                deviceController.releaseResources();
            }//deviceController
            if(xmlDeviceResults != null)
                xml.append(xmlDeviceResults);
            xml.append("</DeviceResults>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfoGetResultPointsWithinInterval

    public boolean editDeviceBasicParameters(int deviceId, String name, String color, int clientId){
        return appManager.dataBaseController.editDeviceBasicParameters(deviceId, name, color, clientId);
    }//editDeviceBasicParameters

    public String getXMLEditDeviceGeneralParameters(HttpServletRequest request, GarneTroUserInfo userInfo){
        try {
            logger.debug("EN EL OPCODE DE BASIC INFO");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

            int clientId = userCompleteInfo.clientInfo.clientId;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String color = request.getParameter("color");
            String name = request.getParameter("name");
            
            boolean result = editDeviceBasicParameters(deviceId, name, color, clientId);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result){
                xml.append("<InsertId>null</InsertId>");
                xml.append("<OperationResult>true</OperationResult>");
                xml.append("<Message>OK</Message>");
            }else{
                xml.append("<InsertId>null</InsertId>");
                xml.append("<OperationResult>false</OperationResult>");
                xml.append("<Message>ERROR</Message>");
            }
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLEditDeviceGeneralParameters

}//GarneTroAdminDevices

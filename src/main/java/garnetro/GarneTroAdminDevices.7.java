package garnetro;

import branevio.DeviceFailure;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.OperationResult;
import branevio.TreeDevice;
import branevio.TreeGroup;
import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GarneTroAdminDevices {

    //Frame controller
    GarneTroAppController appManager;

    /**
     * Zone Tree methods
     */
    //Returns all the groups and leaves for a zone tree group
    //Works as recursive function
    public void getGroupNodesAndLeavesForZoneTree(TreeGroup groupInfo, boolean accessToAll, Vector allowedVisits, Vector allowedGroups) {
        try {
            Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroupOfZonesTree(groupInfo.elementId);
            groupInfo.groups = new Vector();
            if (accessToAll) {
                groupInfo.groups = childrenGroups;
            } else {
                for (int z = 0; z < childrenGroups.size(); z++) {

                    TreeGroup grp = (TreeGroup) childrenGroups.elementAt(z);
                    Integer grpId = grp.elementId;
                    if (allowedGroups.contains(grpId)) {
                        groupInfo.groups.add(grp);
                    }
                }

            }

            for (int i = 0; i < groupInfo.groups.size(); i++) {
                TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
                this.getGroupNodesAndLeavesForZoneTree(aux, accessToAll, allowedVisits, allowedGroups);
            }

            Vector childrenDevices = appManager.dataBaseController.getChildrenZonesOfAGroup(groupInfo.elementId);
            if (accessToAll) {
                groupInfo.devices = childrenDevices;
            } else {
                groupInfo.devices = new Vector();
                for (int z = 0; z < childrenDevices.size(); z++) {
                    TreeDevice zone = (TreeDevice) childrenDevices.elementAt(z);
                    Integer zoneId = zone.zoneInfo.idZone;
                    for (int j = 0; j < allowedVisits.size(); j++) {
                        Integer zone_Id = ((GarneTroUserZone) allowedVisits.elementAt(j)).idZone;
                        if (Objects.equals(zone_Id, zoneId)) {

                            groupInfo.devices.add(zone);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * get the XML for a zone tree group
     * @param group - group to inspect
     * @param userId - id of user to access the devices in the children groups
     * @return
     */
    public StringBuffer makeXMLGroupInfoWithChildsForZones(TreeGroup group, int userId) {
        try {
            StringBuffer xml = new StringBuffer("<Group>");

            StringBuffer basicInfo = this.makeXMLBasicGroupInfo(group);
            xml.append(basicInfo);

            xml.append("<Groups>");
            for (int i = 0; i < group.groups.size(); i++) {
                TreeGroup child = (TreeGroup) group.groups.elementAt(i);
                xml.append(makeXMLGroupInfoWithChildsForZones(child, userId));
            }
            xml.append("</Groups>");

            xml.append(makeXMLZonesInGroupInfo(group.devices, userId));

            xml.append("</Group>");

            return xml;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * get the xml for a list of zones
     * @param devicesInGroup
     * @return
     */
    public StringBuffer makeXMLZonesInGroupInfo(Vector devicesInGroup, int userId) {
        try {
            StringBuffer xml = new StringBuffer("<ZonesInGroup>");
            for (int i = 0; i < devicesInGroup.size(); i++) {
                TreeDevice deviceInGroup = (TreeDevice) devicesInGroup.elementAt(i);
                xml.append(makeXMLZoneTreeInfo(deviceInGroup, userId));
            }
            xml.append("</ZonesInGroup>");
            return xml;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Prepare the xml for a tree Zone
     * @param deviceTreeInfo
     * @param userId
     * @return
     */
    public StringBuffer makeXMLZoneTreeInfo(TreeDevice deviceTreeInfo, int userId) {
        try {
            StringBuffer xml = new StringBuffer("<ZoneInGroupInfo>");

            StringBuffer deviceBasicInfo = this.makeXMLZoneBasicInfo(deviceTreeInfo.zoneInfo, userId, deviceTreeInfo.parentId);
            if (deviceBasicInfo == null) {
                return null;
            }

            xml.append("<ElementId>" + deviceTreeInfo.elementId + "</ElementId>");
            xml.append(deviceBasicInfo);

            xml.append("</ZoneInGroupInfo>");
            return xml;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns all the complete zones inside a group and its subgroups
     * @param request
     * @param session 
     */
    public String getXMLFindAllZonesInAGroup(HttpServletRequest request, HttpSession session) {
        try {
            //Parse parameters        
            int groupId = Integer.parseInt(request.getParameter("groupId"));

            //Get user info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            appManager.dataBaseController.getGroupBasicInfoZones(groupId);
            Vector zonesAllowedInThatGroup = this.getUserAllowedZonesOfAGroup(auxUser, groupId);

            StringBuffer xml = new StringBuffer();
            xml.append("<MassiveZoneQuery>");

            //Make the XML        
            for (int i = 0; i < zonesAllowedInThatGroup.size(); i++) {
                try {
                    StringBuffer aux = new StringBuffer();

                    aux.append("<ZoneInfo>");
                    GarneTroUserZone zoneInfo = (GarneTroUserZone) zonesAllowedInThatGroup.elementAt(i);
                    //get polygon coords from PostGIS DB in case visit is a special visit
                    if (zoneInfo.isSpecialZone) {
                        String polygonWithOutFormat = appManager.postgisDBController.getSpecialZone(zoneInfo.idSpecialZone);
                        zoneInfo.setPolygonCoordinates(polygonWithOutFormat);
                        zoneInfo.setPolygonInXML(polygonWithOutFormat);
                    }
                    aux.append(makeZoneXMLForTree(zoneInfo, true, groupId));
                    aux.append("</ZoneInfo>");
                    //Add info to MassiveQueryZone XML
                    xml.append(aux);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            xml.append("</MassiveZoneQuery>");
            return xml.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public Vector getUserAllowedZonesOfAGroup(GarneTroUserInfo userInfo, int groupId) {
        try {
            TreeGroup groupInfo = appManager.dataBaseController.getGroupBasicInfoZones(groupId);
            Vector allowedVisitsInGroup = new Vector();
            Vector allVisitsInTheGroup = new Vector();
            this.getGroupVisitsRecursively(groupInfo, allVisitsInTheGroup);
            allowedVisitsInGroup = allVisitsInTheGroup;
            return allowedVisitsInGroup;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public void getGroupVisitsRecursively(TreeGroup groupInfo, Vector devices) {
        try {
            //First go down level to level to add to the vector the base groups
            Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroupOfZonesTree(groupInfo.elementId);
            groupInfo.groups = childrenGroups;

            for (int i = 0; i < groupInfo.groups.size(); i++) {
                TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
                this.getGroupVisitsRecursively(aux, devices);
            }

            //Then add the zones of this level group
            Vector childrenDevices = appManager.dataBaseController.getChildrenZonesOfAGroup(groupInfo.elementId);
            groupInfo.devices = childrenDevices;
            for (int z = 0; z < childrenDevices.size(); z++) {
                TreeDevice zone = (TreeDevice) childrenDevices.elementAt(z);

                //get the complete info of visit
                GarneTroUserZone zoneInfo = appManager.dataBaseController.getUserZoneInfo(zone.zoneInfo.idZone);
                if (zoneInfo != null) {
                    if (zoneInfo.isSpecialZone) {
                        String polygonWithOutFormat = appManager.postgisDBController.getSpecialZone(zoneInfo.idSpecialZone);
                        zoneInfo.setPolygonCoordinates(polygonWithOutFormat);
                        zoneInfo.setPolygonInXML(polygonWithOutFormat);
                    }

                    devices.add(zoneInfo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the XML with the basic information of a Zone
     * @param zone
     * @param userId
     * @param parentId
     * @return
     */
    public StringBuffer makeXMLZoneBasicInfo(GarneTroUserZone zone, int userId, int parentId) {
        try {
            StringBuffer xml = new StringBuffer("<Zone>");

            xml.append("<IdZone>" + zone.idZone + "</IdZone>");
            xml.append("<IdUser>" + zone.idUser + "</IdUser>");
            xml.append("<Name>" + zone.name + "</Name>");
            xml.append("<Color>" + zone.color + "</Color>");
            xml.append("<IsRoute>" + zone.type + "</IsRoute>");
            xml.append("<IsSpecial>" + "0" + "</IsSpecial>");
            xml.append("<Latitude>" + zone.latitude.toString() + "</Latitude>");
            xml.append("<Longitude>" + zone.longitude.toString() + "</Longitude>");
            xml.append("<Radius>" + zone.radius.toString() + "</Radius>");
            xml.append("<RadiusToShow>" + zone.radiusToShow + "</RadiusToShow>");
            xml.append("<UnitsToShow><![CDATA[" + zone.unitsToShow + "]]></UnitsToShow>");

            xml.append("<ParentId><![CDATA[" + parentId + "]]></ParentId>");

            xml.append("</Zone>");
            return xml;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Prepare the zone xml to be shown in the zone tree
     * @param zone
     * @param completeInfo
     * @param parentId
     * @return
     */
    public StringBuffer makeZoneXMLForTree(GarneTroUserZone zone, boolean completeInfo, Integer parentId) {
        try {
            StringBuffer xml = new StringBuffer("<Zone>");

            xml.append("<IdZone>" + zone.idZone + "</IdZone>");
            xml.append("<IdUser>" + zone.idUser + "</IdUser>");
            xml.append("<Name>" + zone.name + "</Name>");
            xml.append("<Color>" + zone.color + "</Color>");
            xml.append("<IsRoute>" + zone.type + "</IsRoute>");

            if (zone.isSpecialZone) {
                xml.append("<IsSpecial>" + "1" + "</IsSpecial>");
                if (completeInfo) {
                    xml.append(zone.polygonInXML);
                }

            } else {

                xml.append("<IsSpecial>" + "0" + "</IsSpecial>");

                if (completeInfo) {
                    xml.append("<Latitude>" + zone.latitude.toString() + "</Latitude>");
                    xml.append("<Longitude>" + zone.longitude.toString() + "</Longitude>");
                    xml.append("<Radius>" + zone.radius.toString() + "</Radius>");
                    xml.append("<RadiusToShow>" + zone.radiusToShow + "</RadiusToShow>");
                    xml.append("<UnitsToShow><![CDATA[" + zone.unitsToShow + "]]></UnitsToShow>");
                }

            }
            xml.append("<ParentId><![CDATA[" + parentId + "]]></ParentId>");

            xml.append("</Zone>");
            return xml;
        } catch (Exception e) {
            return null;
        }

    }

    public String getXMLBasicGroupZoneTreeInfo(HttpServletRequest request) {
        try {
            int groupId = Integer.parseInt(request.getParameter("groupId"));
            TreeGroup group = appManager.dataBaseController.getGroupBasicZoneTreeInfo(groupId);
            StringBuffer xml = new StringBuffer("<Group>");
            xml.append(this.makeXMLBasicGroupInfo(group));
            xml.append("</Group>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Creates a new treeGroup for Zone and add it to the user tree
     * @param request
     * @param session
     */
    public String getXMLCreateNewZoneGroupInUserTree(HttpServletRequest request, HttpSession session) {
        try {
            //Recover info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);

            //Read request parameters
            int parentId = Integer.parseInt(request.getParameter("parentId"));
            String name = request.getParameter("name");

            OperationResult result = this.createNewZoneGroupInUserTree(parentId, name, auxUser.userId);

            return this.makeOperationResultXML(result);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public OperationResult createNewZoneGroupInUserTree(int parentId, String name, int clientId) {
        try {
            StringBuffer log = new StringBuffer();
            Integer newGroupId = null;

            //Check if parent grp exist
            TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfoZones(parentId);
            if (parentGroup == null) {
                log.append("El grupo de destino no existe.");
                return new OperationResult(log, false, null, 0);
            }

            newGroupId = appManager.dataBaseController.storeNewZoneGroupInTree(parentId, "group", clientId, name, 0);
            if (newGroupId == null) {
                log.append("ERROR.");
                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, newGroupId, 0);

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Delete an empty group in the zone tree
     * @param request
     */
    public String getXMLDeleteGroupInZoneTree(HttpServletRequest request) {
        try {
            int elementId = Integer.parseInt(request.getParameter("elementId"));
            OperationResult result = this.deleteGroupInZoneTree(elementId);
            return this.makeOperationResultXML(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * External function to delete a group in zone tree
     * @param elementId
     * @return
     */
    public OperationResult deleteGroupInZoneTree(int elementId) {
        StringBuffer log = new StringBuffer();

        try {

            //Check if grp exist
            TreeGroup group = appManager.dataBaseController.getGroupBasicInfoZones(elementId);
            if (group == null) {
                log.append("El grupo no existe.");
                return new OperationResult(log, false, null, 0);
            }

            this.getGroupNodesAndLeavesForZoneTree(group, true, null, null);

            if (group.groups.size() > 0 || group.devices.size() > 0) {
                log.append("No puedes borrar un grupo que tiene zonas o grupos dentro.");
                return new OperationResult(log, false, null, 0);
            }

            //Everything went ok, proceed to delete         
            boolean deleteDone = appManager.dataBaseController.deleteZoneGroup(elementId);

            if (!deleteDone) {
                log.append("ERROR.");
                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, null, 0);



        } catch (Exception e) {
            e.printStackTrace();
            log.append("ERROR.");
            return new OperationResult(log, false, null, 0);
        }


    }

    /**
     * Edits the name of a group in the zone tree
     * @param request
     */
    public String getXMLEditZoneGroupNameInUserTree(HttpServletRequest request) {
        try {
            int elementId = Integer.parseInt(request.getParameter("elementId"));
            String name = request.getParameter("name");
            OperationResult result = this.editZoneGroupNameInUserTree(elementId, name);
            return this.makeOperationResultXML(result);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * External function to edit the name of a group in zone tree
     * @param elementId
     * @param name
     * @return
     */
    public OperationResult editZoneGroupNameInUserTree(int elementId, String name) {
        StringBuffer log = new StringBuffer();

        try {
            //Check if grp exist
            TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfoZones(elementId);
            if (parentGroup == null) {
                log.append("El grupo de destino no existe.");
                return new OperationResult(log, false, null, 0);
            }

            //Everything went ok, proceed to edit         
            boolean editDone = appManager.dataBaseController.editTreeZoneGroupName(elementId, name);

            if (!editDone) {
                log.append("ERROR.");
                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, null, 0);

        } catch (Exception e) {
            log.append("ERROR.");
            return new OperationResult(log, false, null, 0);
        }
    }

    /**
     * Moves a group to a new parent in the zone tree
     * @param request
     */
    public String getXMLEditGroupParentInZoneTree(HttpServletRequest request) {
        try {
            int elementId = Integer.parseInt(request.getParameter("elementId"));
            int newParentId = Integer.parseInt(request.getParameter("newParentId"));
            OperationResult result = this.editParentIdOfGroupInZoneTree(elementId, newParentId);
            return this.makeOperationResultXML(result);
        } catch (Exception e) {
            return null;
        }
    }

    public OperationResult editParentIdOfGroupInZoneTree(int elementId, int newParentId) {
        StringBuffer log = new StringBuffer();

        try {
            //Check if grp exists            
            TreeGroup groupToMove = appManager.dataBaseController.getGroupBasicInfoZones(elementId);

            //Check if parent grp exist
            TreeGroup newParentGroup = appManager.dataBaseController.getGroupBasicInfoZones(newParentId);
            if (newParentGroup == null) {
                log.append("El grupo de destino no existe.");

                return new OperationResult(log, false, null, 0);
            }

            if (elementId == newParentId) {
                log.append("El grupo de destino no puede ser el mismo grupo.");

                return new OperationResult(log, false, null, 0);
            }

            //The new parent must not be a descendant of the group to move
            if (this.checkIfAZoneGroupContainsAZoneOrGroup(groupToMove.elementId, newParentId)) {
                log.append("El grupo de destino no puede ser uno de los hijos del grupo actual.");
                return new OperationResult(log, false, null, 0);
            }

            //Everything went ok, proceed to edit         
            boolean editDone = appManager.dataBaseController.editZoneTreeGroupParent(elementId, newParentId);

            if (!editDone) {
                log.append("ERROR.");

                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, null, 0);


        } catch (Exception e) {
            log.append("ERROR.");

            return new OperationResult(log, false, null, 0);
        }
    }

    public boolean checkIfAZoneGroupContainsAZoneOrGroup(int groupId, int groupIdToFind) {
        try {
            TreeGroup group = appManager.dataBaseController.getGroupBasicInfoZones(groupId);
            group.groups = appManager.dataBaseController.getChildrenGroupsOfAGroupOfZonesTree(groupId);
            group.devices = appManager.dataBaseController.getChildrenZonesOfAGroup(groupId);

            for (int i = 0; i < group.groups.size(); i++) {
                TreeGroup child = (TreeGroup) group.groups.elementAt(i);
                if (child.elementId == groupIdToFind) {
                    return true;
                }
                if (checkIfAZoneGroupContainsAZoneOrGroup(child.elementId, groupIdToFind)) {
                    return true;
                }

            }

            //if the process arrives here, means the group tree does not contains the group
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns info of groups and zones that can be inspected by the user
     * @param request
     * @param session
     * @return
     */
    public String getXMLGetClientGroupsAndZones(HttpServletRequest request, HttpSession session) {
        try {
            TreeGroup tree = null;
            //Get user info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            tree = this.getZoneTree(auxUser);
            String result = this.makeXMLGroupInfoWithChildsForZones(tree, auxUser.userId).toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public String getXMLGetCustomerDeviceFailures(HttpServletRequest request, HttpSession session) {
        try {
            //Get user info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            //Get complete user info and access to devices
            GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);

            int customerId = completeUserInfo.clientInfo.clientId;
            //minutes ago from which failures are reported
            int mintime = 30;
            //Make the timeAgo value 
            long now = System.currentTimeMillis();
            long compareTime = now - (mintime * 60 * 1000);

            //first, get all device failures
            Vector failures = appManager.dataBaseController.getCustomerDeviceFailures(compareTime, customerId);
            //Second, remove devices failures that the user cannot access
            Vector allowedFailuresToUser = new Vector();
            if (completeUserInfo.accessToAllDevices) {
                allowedFailuresToUser = failures;
            } else {
                //Get allowed devices, then filter allowed failures
                Vector allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(completeUserInfo.userId);
                for (int i = 0; i < failures.size(); i++) {
                    DeviceFailure failure = (DeviceFailure) failures.elementAt(i);
                    if (allowedDevices.contains(failure.deviceInfo.idDevice)) {
                        allowedFailuresToUser.add(failure);
                    }
                }

            }

            StringBuffer xml = new StringBuffer();
            xml.append("<DeviceFailures>");

            //Make the XML        
            for (int i = 0; i < allowedFailuresToUser.size(); i++) {
                try {
                    DeviceFailure info = (DeviceFailure) allowedFailuresToUser.elementAt(i);
                    StringBuffer aux = this.makeDeviceFailureXML_simple(info);
                    if (aux != null) {
                        xml.append(aux);
                    }

                } catch (Exception e) {
                }
            }

            xml.append("</DeviceFailures>");
            return xml.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public StringBuffer makeDeviceFailureXML_simple(DeviceFailure failure) {
        try {
            StringBuffer xml = new StringBuffer("<DeviceFailure>");

            xml.append("<Id><![CDATA[" + failure.id + "]]></Id>");
            xml.append("<FailureType><![CDATA[" + failure.failureType + "]]></FailureType>");
            xml.append("<DeviceId><![CDATA[" + failure.deviceInfo.idDevice + "]]></DeviceId>");
            xml.append("<DeviceName><![CDATA[" + failure.deviceInfo.nick + "]]></DeviceName>");
            xml.append("<DeviceModel><![CDATA[" + failure.deviceInfo.modelName + "]]></DeviceModel>");
            xml.append("<EventTimeMillis><![CDATA[" + failure.eventTimeMillis + "]]></EventTimeMillis>");
            xml.append("<Attended><![CDATA[" + failure.attended + "]]></Attended>");

            xml.append("</DeviceFailure>");
            return xml;
        } catch (Exception e) {
            return null;
        }

    }

    public String getTimeText(long time, String timeZoneId) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
            
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeText = f.format(time);
            return timeText;
            
        } catch (Exception e) {
            return null;
        }

    }

}

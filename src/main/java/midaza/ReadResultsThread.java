/*
 * Runs a background polling thread that reads the position points logged by devices on active
 * template routes and turns them into zone entry and exit records. Each cycle groups the active
 * routes by their device's message distributor and connects the shared dbConectionResults manager
 * to that distributor's results database. It then queries each device's points in the current time
 * window and checks every point against the template's zones through a spatial query. The call
 * order is run, getResultsForDevices, getDevicesByDistributors, analyzeResults, analyzeZones and
 * analyzeDeviceInZone, with sendRouteEmail queueing a notification for each change of state. A
 * failure that escapes the loop ends the thread and queues a service-down email.
 */
package midaza;

import elverix.basic.DateHandler;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;

import dalvaRia.DalvaRiaResultPoint;

import garnetro.GarneTroAppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import micron.at.ATResultPoint;

import oigo.ar2g.AR2GResultPoint;

import syrivia.MG2GResultPoint;

import mivanex.GL200ResultPoint;

import aldedor.GL300ResultPoint;

import mirivio.GL300WResultPoint;

import mivevel.GMT100ResultPoint;

import selrador.GV300ResultPoint;

import mitaro.GV500ResultPoint;

import evsatia.GV55ResultPoint;

import mironia.MU201ResultPoint;

import torlevik.TT8750PLUSResultPoint;

import gardavan.TT8850ResultPoint;

import elmevio.TT9500ResultPoint;

import zaltebex.ST300ResultPoint;

public class ReadResultsThread extends Thread{
    /**
     * Clock reading taken at the start of each cycle; the end of the query window is derived from
     * it.
     */
    Long currentTime;
    /**
     * Start of the next query window. It advances only after a cycle returns a non-null list, so
     * the span of a failed cycle is read again on the next pass.
     */
    Long lastReadTime;
    /**
     * Loop flag for run. The shown code clears it only when run exits, normally or by exception.
     */
    boolean liveThread = true;
    boolean firstTime = true;
    GarneTroAppController garneTroAppController; //Controlador principal de la app.
    TemplateDatabaseController templateDatabaseController;
    /**
     * One results-database manager reused for every distributor. It is reconnected and
     * disconnected around each distributor's batch, so it can point at only one distributor
     * database at a time.
     */
    TemplateDbManager_Results dbConectionResults = null;
    /**
     * Stores the controllers and builds the results manager without connecting it; connections are
     * opened per distributor inside getResultsForDevices.
     */
    public ReadResultsThread(GarneTroAppController garneTroAppController, TemplateDatabaseController templateDatabaseController){
        currentTime = System.currentTimeMillis();
        // Fixed millisecond timestamp used as the first window start, so the first cycle reads
        // everything from that instant up to ten seconds before now.
        lastReadTime = new Long("1478217600000");
        this.garneTroAppController  = garneTroAppController;
        dbConectionResults = new TemplateDbManager_Results();
        this.templateDatabaseController = templateDatabaseController;
    }

    /**
     * Polls every 20 seconds over the window [lastReadTime, now - 10000]. For example, a cycle at
     * 100000 ms reads up to 90000; the next one, at 120000 ms or later, reads from 90000 to
     * 110000. Consecutive windows therefore share a boundary and leave no gap.
     */
    public void run(){
        try{

            while (liveThread){
                // Printed before the refresh below, so this shows the previous cycle's reading, or
                // the construction time on the first pass.
                System.out.println("En thread de lectura "+ currentTime);
                currentTime = System.currentTimeMillis();
                ArrayList resultsOfPass = getResultsForDevices(lastReadTime,currentTime-10000);
                if (resultsOfPass != null){
                    // Uses the same end value that was passed to the query, so the next window
                    // starts exactly where this one stopped.
                    lastReadTime = currentTime-10000;
                }
                // An interrupt during this sleep throws InterruptedException, which the catch
                // below treats like any other failure and ends the thread.
                Thread.sleep(20000);
            }
        }catch(Exception e){
            // Any exception ends polling permanently; no restart is attempted here, and only the
            // exception message is queued in the alert email.
            liveThread = false;
            e.printStackTrace();
            //Enviar correo electrónico ==> Servicio caido
            sendServiceDownEmail(e.getMessage());
        }finally{
            // Ensures the flag reads false however run exits, so callers can tell the thread has
            // stopped.
            liveThread = false;
        }
    }

    /**
     * Returns a two-element array: index 0 holds the distributor list, and index 1 holds a
     * parallel list whose entry i contains the still-active routes whose device belongs to
     * distributor i. Routes whose maxTimeActive has passed go to updateTemplateDevices and are
     * left out. Any exception returns null.
     */
    public Object[] getDevicesByDistributors(){
        try{
            Object[] infoDistributors = new Object[2];

            ArrayList allRoutes = templateDatabaseController.getAllRoutes();

            ArrayList allDistributors = templateDatabaseController.getDistributors();
            ArrayList routesForEachDistributor = new ArrayList();

            // Creates one empty list per distributor up front, so route lists line up by index
            // with allDistributors.
            for(int i =0;i<allDistributors.size();i++){
                routesForEachDistributor.add(new ArrayList());
            }

            for(int u= 0;u<allRoutes.size();u++){
                TemplateRoute templateRoute = (TemplateRoute)allRoutes.get(u);
                 // A route counts as expired once its maxTimeActive, in epoch millis, is earlier
                 // than the current clock.
                 if (templateRoute.maxTimeActive<System.currentTimeMillis()){
                     templateDatabaseController.updateTemplateDevices(templateRoute.idDevice,templateRoute.idTemplate);

                 }else{
                    garneTroAppController.dataBaseController.getDeviceBasicInfo(templateRoute.idDevice);
                    // Attaches the device record to the route, so later steps read the model, id
                    // and distributor without another lookup.
                    DeviceInfo deviceInfo = garneTroAppController.dataBaseController.getDeviceBasicInfo(templateRoute.idDevice);
                    templateRoute.deviceInfo = deviceInfo;
                    // A device whose distributor matches no entry is silently dropped. If two
                    // distributors share the same id, the route is added to both lists.
                    for(int o = 0;o<allDistributors.size();o++){
                        DevicesDistributionGroupInfo devicesDistributionGroupInfo1 = (DevicesDistributionGroupInfo)allDistributors.get(o);
                        if (devicesDistributionGroupInfo1.id.compareTo(deviceInfo.messageDistributor) ==0){
                            ((ArrayList)routesForEachDistributor.get(o)).add(templateRoute);
                        }
                    }
                }
            }

            infoDistributors[0] = allDistributors;
            infoDistributors[1] = routesForEachDistributor;
            return  infoDistributors;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For each distributor that has routes, connects to its results database and queries each
     * route's device for points between startTime and endTime. The model code chooses the query
     * method. Each point list is added to resultsInfo, one entry per route in
     * distributor-then-route order, and is then analysed. Returns null on any exception, which
     * stops run from advancing its window.
     */
    public ArrayList getResultsForDevices(Long startTime, Long endTime){
        try{
            System.out.println(startTime +" end time "+ endTime);
            // If getDevicesByDistributors returned null, the indexing below throws, and the catch
            // returns null for the whole cycle.
            Object[] infoDevicesDistributors = getDevicesByDistributors();
            ArrayList distributorProperties = (ArrayList)infoDevicesDistributors[0];
            ArrayList devicesBydistributors = (ArrayList)infoDevicesDistributors[1];
            ArrayList resultsInfo= new ArrayList();
            for(int i =0; i<distributorProperties.size();i++){
                DevicesDistributionGroupInfo devicesDistributionGroupInfo = (DevicesDistributionGroupInfo)distributorProperties.get(i);
                ArrayList routesInDistributor = (ArrayList)devicesBydistributors.get(i);
                // Distributors without active routes are skipped, so no connection is opened for
                // them.
                if (routesInDistributor.isEmpty() == false){
                    startDBConnectionResults(devicesDistributionGroupInfo.resultsDBURL,devicesDistributionGroupInfo.resultsDBUser,devicesDistributionGroupInfo.resultsDBPassword);
                    for(int u =0; u<routesInDistributor.size();u = u+1){
                        TemplateRoute templateRoute =(TemplateRoute)routesInDistributor.get(u);
                        DeviceInfo deviceInfo = templateRoute.deviceInfo;
                        // A model code not listed below leaves results null. analyzeResults then
                        // fails on size(), prints the error, and the loop moves on to the next
                        // route.
                        ArrayList results = null;
                        // The model code chooses both the query here and the point class cast in
                        // analyzeResults, so a new model has to be added to both chains in the
                        // same way.
                        if (deviceInfo.model ==3){
                            results = dbConectionResults.getResultPointsWithinIntervalEnfora(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==4){
                            results = dbConectionResults.getResultPointsWithinIntervalTT8850(deviceInfo.idDevice,startTime,endTime);

                        }else if (deviceInfo.model ==5){
                            results = dbConectionResults.getResultPointsWithinIntervalTT8750(deviceInfo.idDevice,startTime,endTime);

                        }else if (deviceInfo.model ==6){
                            results = dbConectionResults.getResultPointsWithinIntervalTT9500(deviceInfo.idDevice,startTime,endTime);

                        }else if (deviceInfo.model ==7){
                            results = dbConectionResults.getResultPointsWithinIntervalSANAV(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==8){
                            results = dbConectionResults.getResultPointsWithinIntervalGV55(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==9){
                            results = dbConectionResults.getResultPointsWithinIntervalGV300(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==10){
                            results = dbConectionResults.getResultPointsWithinIntervalGL200(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==11){
                            results = dbConectionResults.getResultPointsWithinIntervalGMT100(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==12){
                            results = dbConectionResults.getResultPointsWithinIntervalGV500(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==14){
                            results = dbConectionResults.getResultPointsWithinIntervalGL300(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==15){
                            results = dbConectionResults.getResultPointsWithinIntervalGL300W(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==16){
                            results = dbConectionResults.getResultPointsWithinIntervalMG2G(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==17){
                            results = dbConectionResults.getResultPointsWithinIntervalST300(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==18){
                            results = dbConectionResults.getResultPointsWithinIntervalAtPlus(deviceInfo.idDevice,startTime,endTime);
                        }else if (deviceInfo.model ==19){
                            results = dbConectionResults.getResultPointsWithinIntervalAR2G(deviceInfo.idDevice,startTime,endTime);
                        }
                        // The list is added before analysis, so it is collected even if analysis
                        // of that route fails.
                        resultsInfo.add(results);
                        analyzeResults(results, startTime,endTime, deviceInfo,templateRoute);
                        //Aquí trabajo sobre los resultados para verificar las zonas, rutas y demás.
                    }
                    // Disconnects before the next distributor so the shared manager can be
                    // reconnected with that distributor's URL and credentials.
                    stopDBConnectionResults();
                }
            }
            System.out.println("Sali del for");
            return resultsInfo;
        }catch(Exception e){
            e.printStackTrace();
            // Releases the connection on failure, so the next cycle starts from a fresh connect.
            stopDBConnectionResults();
        }
        return null;
    }



    /**
     * Walks the points in list order. For each point it reads latitude, longitude, epoch time and
     * time text, then tests the point against every zone of the route's template. When a point is
     * inside a zone with no stored result for this route and zone, an entry record is saved and an
     * "Ingresado" email is queued. When a point is outside a zone whose stored record is not yet
     * marked out, the record is closed and a "Salido" email is queued. Once the saved record is
     * found on later passes, repeated inside points do nothing.
     */
    public void analyzeResults(ArrayList results,Long startTime, Long endTime, DeviceInfo deviceInfo, TemplateRoute templateRoute){
        try{
            System.out.println("resultados"+results.size());
            // Defaults that are overwritten by each recognised point. They persist across
            // iterations, so every zone check uses the values of the current point.
            Float latitude = new Float(0);
            Float longitude = new Float(0);
            Long millisDate= new Long(0);
            String date =  "";
            for(int u = 0;u<results.size();u++){
                // The cast must match the point class that the query for the same model code
                // returned in getResultsForDevices, or a ClassCastException ends processing of
                // this route.
                if (deviceInfo.model ==3){
                    DalvaRiaResultPoint resultPoint = (DalvaRiaResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }else if (deviceInfo.model ==4){
                    TT8850ResultPoint resultPoint =(TT8850ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }            else if (deviceInfo.model ==5){
                    TT8750PLUSResultPoint resultPoint =(TT8750PLUSResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }else if (deviceInfo.model ==6){
                    TT9500ResultPoint resultPoint =(TT9500ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
            else if (deviceInfo.model ==7){
                    MU201ResultPoint resultPoint =(MU201ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==8){
                    GV55ResultPoint resultPoint =(GV55ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                 else if (deviceInfo.model ==9){
                    GV300ResultPoint resultPoint =(GV300ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==10){
                    GL200ResultPoint resultPoint =(GL200ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==11){
                    GMT100ResultPoint resultPoint =(GMT100ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }else if (deviceInfo.model ==12){
                    GV500ResultPoint resultPoint =(GV500ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==14){
                    GL300ResultPoint resultPoint =(GL300ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==15){
                    GL300WResultPoint resultPoint =(GL300WResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==16){
                    MG2GResultPoint resultPoint =(MG2GResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==17){
                    ST300ResultPoint resultPoint =(ST300ResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==18){
                    ATResultPoint resultPoint =(ATResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }
                else if (deviceInfo.model ==19){
                    AR2GResultPoint resultPoint =(AR2GResultPoint)results.get(u);
                    latitude = resultPoint.latitude;
                    longitude = resultPoint.longitude;
                    millisDate = resultPoint.time;
                    date = resultPoint.timeInString;
                }

                // analyzeZones returns null on failure. size() then throws, and the catch below
                // ends processing of the remaining points for this route.
                ArrayList zoneIO = analyzeZones(deviceInfo,startTime,endTime,latitude,longitude,templateRoute);
                for (int o =0 ; o<zoneIO.size();o++){
                    ZoneInOutObject zoneInOutObject = (ZoneInOutObject)zoneIO.get(o);
                    // Verificar si el equipo ya habia entrado a una zona;
                    Integer idZone =zoneInOutObject.idZone;
                    // Stored results are keyed by route and zone, so the entry and exit state is
                    // tracked per route rather than per device.
                    ResultsTemplates resultsTemplate = templateDatabaseController.getResultsOfAZoneInARoute(templateRoute.idRoute, zoneInOutObject.idZone);
                    if (resultsTemplate == null && zoneInOutObject.inOut== true){
                        // Saved with the in flag true, the out flag false, an exit time of 0 and
                        // empty exit text. These are filled in by updateResultsTemplate when the
                        // device leaves.
                        templateDatabaseController.saveNewResult(templateRoute.idRoute, templateRoute.idTemplate,idZone, templateRoute.idDevice,true,false,millisDate,new Long(0),date,"",templateRoute.idUser);
                        System.out.println("Entre a zona " );
                        sendRouteEmail("Ingresado", zoneInOutObject.zoneName,latitude,longitude,millisDate,templateRoute.idUser,templateRoute.idRoute);
                    }else if (resultsTemplate != null && zoneInOutObject.inOut== false && resultsTemplate.out==false){
                        // Closes the record with the exit time and text of the first point found
                        // outside. The out flag then blocks further exit emails for this route and
                        // zone.
                        templateDatabaseController.updateResultsTemplate(templateRoute.idRoute, idZone,true,millisDate,date);
                        System.out.println("Salí de  zona " );
                        sendRouteEmail("Salido", zoneInOutObject.zoneName,latitude,longitude,millisDate,templateRoute.idUser,templateRoute.idRoute);

                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    //Methode to verify if a device is in a zone.
    public ArrayList analyzeZones(DeviceInfo resultDeviceInfo, Long startTime, Long endTime, Float latitude,Float longitude, TemplateRoute templateRoute){
        // Builds one ZoneInOutObject per zone of the route's template. Each carries the template
        // id, zone id, zone order, device id, inside flag and zone name, in the order
        // getAllZonesOnTemplate returns them. Returns null on any exception.
        try{
            ArrayList zones = templateDatabaseController.getAllZonesOnTemplate(templateRoute.idTemplate);
            ArrayList infoZones = new ArrayList();
            //For to verify all zones associated to this template.
            for (int i = 0 ;i<zones.size();i++){
                TemplateZones zoneInfo  = (TemplateZones)zones.get(i);
                // Each zone costs one spatial query per point, so a cycle makes points times zones
                // queries for each route.
                Boolean isInZone = analyzeDeviceInZone(latitude, longitude, zoneInfo.latitude,zoneInfo.longitude,zoneInfo.radius);
                ZoneInOutObject zoneInOutObject = new ZoneInOutObject(templateRoute.idTemplate,zoneInfo.idZone,zoneInfo.order,templateRoute.deviceInfo.idDevice,isInZone,zoneInfo.zoneName);
                 infoZones.add(zoneInOutObject);
            }
            return infoZones;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Delegates the distance test to the PostGIS controller, passing every value as its toString
     * text. Returns true only when the reply equals "t", the PostgreSQL text form of boolean true.
     * Any other string returns false, and an exception, including a null reply reaching compareTo,
     * returns null.
     */
    public Boolean analyzeDeviceInZone(Float latDevice, Float longDevice, Float latZone,Float longZone,Integer radius ){
        try{
            String isInsideZone = garneTroAppController.postgisDBController.getIfDistanceIsLessThanRadiusForZone(latDevice.toString(),longDevice.toString(),latZone.toString(),longZone.toString(),radius.toString());
            System.out.println(isInsideZone);
            if (isInsideZone.compareTo("t")== 0){
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns an hour offset string into a custom "GMT±HH:MM" zone and returns day, 1-based month,
     * year and "HH:mm" for the instant in that zone. For example, "-5.5" loses its sign, gives 5
     * hours and 0.5 * 60 = 30.0 minutes, is cut to "30", and yields "GMT-05:30". "5" gives 0.0
     * minutes, handled as "0", and yields "GMT+05:00".
     */
    public String[] obtenerFechas(Long timeInMillis,String differenceTime){
        Integer hour = 0;
        Integer minute = 0;
        boolean negativeTime = false;
        // The sign is removed before parsing and applied again when the zone id is built, so hours
        // and minutes are computed from a positive value.
        if (differenceTime.startsWith("-") == true){
            negativeTime = true;
            differenceTime = differenceTime.substring(1);
        }
        Float differenceOfGMTTIme =  Float.parseFloat(differenceTime);

        if (differenceTime.compareTo("") != 0){
            if(differenceOfGMTTIme < 1.0){
                differenceOfGMTTIme = differenceOfGMTTIme *60;
                String minuteString = "";
                if (differenceOfGMTTIme.toString().length()>3){
                    minuteString =  differenceOfGMTTIme.toString().substring(0,3);
                }else{
                    minuteString =  differenceOfGMTTIme.toString().substring(0,differenceOfGMTTIme.toString().length());
                }
                if (minuteString.compareTo("0.0") == 0){
                    minuteString = "0";
                }
                minute = Integer.parseInt(minuteString);

            }else{
                Integer intDifference = differenceOfGMTTIme.intValue();
                // Only the fractional part of the offset is turned into minutes. The whole hours
                // go to hour below.
                Float minuteFraction = (differenceOfGMTTIme - intDifference.floatValue())*60;
                String minuteString = "";
                if (minuteFraction.toString().length()>3){
                    minuteString =  minuteFraction.toString().substring(0,2);
                }else{
                    minuteString =  minuteFraction.toString().substring(0,minuteFraction.toString().length());
                }
                hour = intDifference;
                // A whole-hour offset gives a fraction of 0.0, whose text "0.0" would not parse as
                // an integer, so it is replaced with "0".
                if (minuteString.compareTo("0.0") == 0){
                    minuteString = "0";
                }
                minute = Integer.parseInt(minuteString);
            }
        }
        String gmt ="";
        String hourString= hour.toString();
        String minuteString = minute.toString();
        // Zero-pads hours and minutes to two digits so the id follows the GMT+HH:MM form that
        // TimeZone.getTimeZone recognises. An id it does not recognise falls back to GMT.
        if (hour.toString().length() == 1){
            hourString= "0"+hour.toString();
        }
        if (minute.toString().length() == 1){
            minuteString= "0"+minute.toString();
        }

        if (negativeTime == true){
            gmt = "-"+hourString+":"+minuteString;
        }else{
            gmt = "+"+hourString+":"+minuteString;
        }
        TimeZone timeZone = TimeZone.getTimeZone("GMT"+gmt);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeInMillis);
        Integer dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to report January as 1.
        Integer mes = calendar.get(Calendar.MONTH) +1;
        Integer year =  calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        String minutesArranged = "";
        if (minute.toString().length() == 1){
            minutesArranged = "0"+minute.toString();
        }else{
            minutesArranged=minute.toString();
        }
        String[] fechayHora = new String[4];
        fechayHora[0]=dia.toString();
        fechayHora[1] =mes.toString();
        fechayHora[2] = year.toString();
        // Hours and minutes are zero-padded, giving a fixed "HH:mm" form such as "07:05".
        if (hour.toString().length() ==1){
            fechayHora[3] = "0"+hour.toString()+":"+minutesArranged;
        }else{
            fechayHora[3] = hour.toString()+":"+minutesArranged;
        }
        return fechayHora;
    }


    /**
     * Loads the MySQL JDBC driver by class name and connects with the distributor's credentials. A
     * failure is only printed, so getResultsForDevices goes on to query regardless.
     */
    public void startDBConnectionResults(String url, String user, String pwd){
        try{
            dbConectionResults.conectar("com.mysql.jdbc.Driver", url, user, pwd);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Errors on disconnect are printed and not rethrown, so a cycle still finishes after a failed
     * close.
     */
    public void stopDBConnectionResults(){
        try{
            dbConectionResults.desconectar();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does not send mail itself. It loads the user and the route, formats the event time in the
     * client's time zone, and builds a Spanish HTML body with the device nick, the event word, the
     * zone and route names, and a map link. It then inserts a PENDING email row through
     * insertEmail. Returns true once the insert returns, and false on any exception.
     */
    public boolean sendRouteEmail(String inOutEvent, String zoneName,Float latitude,Float longitude, Long dateInOutZone,Integer userId, Integer idRoute) {

        boolean commit = false;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateInOutZone);
            DateHandler dh = new DateHandler();

           GarneTroUserInfo userInfo  = garneTroAppController.dataBaseController.getCompleteUserInfo(userId);
           // The route lookup uses the user id from the loaded user record, not the userId
           // argument directly.
           TemplateRoute routeInfo  = templateDatabaseController.getRouteInfo(idRoute,userInfo.userId);
            // The event time is shown in the client's own time zone, not in the server's default
            // zone.
            String date = getDateStringByMillis(dateInOutZone,userInfo.clientInfo.timeZoneObject);

            StringBuffer routeEmailContent = new StringBuffer();
            String signature = "<p><div ><a href=\"http://www.gpstracking.example\"><img src=\"http://gpstracking.example/img/logo.png\" width=\"250\" height=\"95\" border=\"0\" ></a> <br>                                            </div><br /><span style=\"font-family: verdana;font-size: small;\"><a href=\"mailto:pagos@gpstracking.example\" target=\"_blank\">pagos@<span class=\"il\">gpstracking</span>.example</a><br /><a href=\"http://www.gpstracking.example/\" target=\"_blank\">www.<span class=\"il\">gpstracking</span>.example</a></span></p>                                            </p>";
            routeEmailContent.append("<br>");
            routeEmailContent.append("<span style=\"font-family: verdana;font-size: small;\">Estimado Cliente: </span>");
            routeEmailContent.append("<br><br>");
            routeEmailContent.append("<span style=\"font-family: verdana;font-size: small;\">Le informamos que el equipo identificado en nuestra plataforma como  </span>");
            routeEmailContent.append("<span style=\"font-family: verdana;font-size: small;font-weight:bold;\">"+routeInfo.deviceNick+" </span>");
            routeEmailContent.append("<span style=\"font-family: verdana;font-size: small;\">ha "+inOutEvent+" de la zona "+zoneName+" que se encuentra registrado a la rute "+routeInfo.routeName+" este evento se registro el "+date+". </span>");
            routeEmailContent.append("<br><br>");
            routeEmailContent.append("<span style=\"font-family: verdana;font-size: small;font-weight:bold;\">Puede ver la ubicación exacta de este evento en el siguiente link de Google Maps </span>");
            // Coordinates are appended as Float text, so 4.6 and -74.1 give the path "4.6,-74.1".
            routeEmailContent.append("<span style=\"font-family: verdana;font-size: small;\">http://www.google.com/maps/place/"+ latitude+","+longitude+"</span>");
            routeEmailContent.append("<br>");
            routeEmailContent.append("<br><br>");
            routeEmailContent.append("<br><br>");
            routeEmailContent.append("<span style=\"font-family: verdana;font-size: small;\">Si tiene alguna pregunta respecto a este evento, no dude en comunicarse con nosotros a nuestra linea (000) 555 0100.</span>");
            routeEmailContent.append("<br><br>");
            routeEmailContent.append("<span style=\"font-size: small;\">Muchas gracias. </span>");
            routeEmailContent.append("<br><br>"+signature);

            Long now = System.currentTimeMillis();
            // The queue timestamp is passed both as epoch millis and as UTC text from DateHandler.
            String nowText = dh.getTimeText(now,"UTC");
           // Recipients come from the route record's stored email string and are passed to
           // insertEmail unchanged.
           String customerEmails =  routeInfo.emails;
            String subjectForCustomer = "NOTIFICACION DE RUTA :  EQUIPO"+routeInfo.deviceNick.toUpperCase()+".";

            // INSERT RECORD. Controller Email.
            templateDatabaseController.insertEmail(userInfo.clientInfo.clientId, "support_col", "userId",userId, "zone_status", customerEmails, now, nowText, "PENDING", 0, new Long(0), "", subjectForCustomer, routeEmailContent.toString());

            commit = true;
            // SUCCESS.
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Formats the instant as "MM/dd/yyyy hh:mm a", a 12-hour clock with an AM/PM marker, in the
     * given zone. The zone set on the SimpleDateFormat decides the output text. Returns an empty
     * string on any exception, for example a null argument.
     */
    public String getDateStringByMillis(Long dateInMillis, TimeZone timeZone){
        try{
            String date = "";
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateInMillis);
            // Changing the calendar's zone after setting the millis keeps the same instant, so
            // getTime below is unaffected by the order.
            calendar.setTimeZone(timeZone);
            Integer month = calendar.get(Calendar.MONTH);
            Integer day = calendar.get(Calendar.DATE);
            Integer year = calendar.get(Calendar.YEAR);
            Integer hour = calendar.get(Calendar.HOUR);
            Integer minute = calendar.get(Calendar.MINUTE);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            sdf.setTimeZone(timeZone);
            date = sdf.format(calendar.getTime());
            return date;
        }catch(Exception e){

        }
        return "";
    }

    /**
     * Queues an alert email to a fixed support address, with the exception message embedded in the
     * body. It uses the constant client id 1 and user id 0, and stores the row as PENDING through
     * the same insertEmail path as route notifications. Returns true after the insert and false on
     * any exception. run calls it once, after its loop has stopped.
     */
    public boolean sendServiceDownEmail(String error) {

        boolean commit = false;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            DateHandler dh = new DateHandler();

            StringBuffer serviceDownEmailContent = new StringBuffer();
            String signature = "<p><div ><a href=\"http://www.gpstracking.example\"><img src=\"http://gpstracking.example/img/logo.png\" width=\"250\" height=\"95\" border=\"0\" ></a> <br>                                            </div><br /><span style=\"font-family: verdana;font-size: small;\"><a href=\"mailto:pagos@gpstracking.example\" target=\"_blank\">pagos@<span class=\"il\">gpstracking</span>.example</a><br /><a href=\"http://www.gpstracking.example/\" target=\"_blank\">www.<span class=\"il\">gpstracking</span>.example</a></span></p>                                            </p>";
            serviceDownEmailContent.append("<br>");
            // The message is concatenated as it is, so a null message appears as the text "null".
            serviceDownEmailContent.append("<span style=\"font-family: verdana;font-size: small;\">Revisar Proceso ha icurrido este error:"+error+" </span>");
            serviceDownEmailContent.append("<br><br>");
            serviceDownEmailContent.append("<br><br>"+signature);

            Long now = System.currentTimeMillis();
            // The send time is recorded in UTC text, matching the route notification rows.
            String nowText = dh.getTimeText(now,"UTC");
            String customerEmails =  "soporte@gpstracking.example";
            String subjectForCustomer = "ERROR EN THREAD DE RUTAS.";

            // INSERT RECORD. Controller Email.
            templateDatabaseController.insertEmail(1, "template_routes", "userId",0, "zone_status", customerEmails, now, nowText, "PENDING", 0, new Long(0), "", subjectForCustomer, serviceDownEmailContent.toString());

            commit = true;
            // SUCCESS.
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

package aldedor;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.SpecialReport;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GL300SpecificDeviceWebController  extends GenericDeviceWebController
{
	public GL300DBMethods modelDBMethods;
	public GL300DBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;

	GL300SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;

	// Creo el objeto que loggeará
	Logger logger = Logger.getLogger(GL300SpecificDeviceWebController.class);
    
    
    //NOTIFICACIONES DE RUTAS:
    public boolean deleteRouteNotification(int notificationId){
    	try{
    		
    		//Tengo que chequear si hay alguna otra notificación que use esa ruta
    		//queremos saber el deviceId y routeId
    		GL300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
    		if(modelDBMethods.deleteRouteNotification(notificationId) == false){
    			return false;
    		}
    		
    		GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);
    		Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
    		if(notifications.size() == 0){ //Quiere decir que no hay ninguna más
    			//Tengo que borrar la relación entre la ruta y el dispositivo		
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				//Tengo que borrar la ruta y la notificación del dispositivo
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
    		}    		
    		return true;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}    	    	  	
    }
    
    /*
     * Este método quita una ruta de la base de datos y del dispositivo
     */
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId){
    	GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);

    	if(deviceInfo == null)
    		return false;

		//Obtengo la información de la ruta
		appManager.devicesAdministration.getRouteInfo(routeId, true);

		//Elimino las notificaciones de esa ruta para ese dispositivo en la BD
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);

	    //Tengo que borrar la relación entre la ruta y el dispositivo		
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		//Elimino la relación de la ruta con ese dispositivo en la BD
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		//Antes de borrarla del equipo tengo que borrar las notificaciones
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		//Guardo en la BD que ya mandé el request al dispositivo
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

		
    	
    	return true;
    	
    }
    
    public boolean deleteRouteNotificationFromDevice(int routeId, GL300DeviceInfo deviceInfo){
    	try{
    		logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
            //Mando el request al equipo
    		TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if(transactionInfo == null){
                return false;
            }
            if(transactionInfo.sendOK == false){
                return false;
            }
            //Guardo en la BD que ya mandé el request al dispositivo
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
    	}
    	catch(Exception ex){
    		logger.error("Exception",ex);
    		return false;
    	}
    }

    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL300DeviceInfo deviceInfo){
    	try{
            //Mando el request al equipo
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
            if(transactionInfo == null){
                return null;
            }
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent){
	            transactionInfo.sendOK = true;
	            transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
    	}
    	catch(Exception ex){
    		logger.error("Exception",ex);
    		return null;
    	}
    }
    
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL300DeviceInfo deviceInfo){
    	try{
            //Mando el request al equipo
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent){
	            transactionInfo.sendOK = true;
	            transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
    	}
    	catch(Exception ex){
    		logger.error("Exception",ex);
    		return null;
    	}
    }
    
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
        try{
            GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
        }catch(Exception e){
            return null;
        }
    }
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
        try{
            Vector notifications =modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml =new StringBuffer("<RouteNotificationsConfigs>");
            for(int i=0;i<notifications.size();i++){
                try{
                    GL300RouteNotificationConfig notif =(GL300RouteNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
                    if(resultXML!=null){
                        xml.append(resultXML);
                    }
                } 
                catch (Exception e) {
                    continue;
                }
            }

            xml.append("</RouteNotificationsConfigs>");
            return xml;
        }catch(Exception e){
            return null;
        }
    } 
                            
    public StringBuffer getXMLRouteNotificationConfigInfo(GL300RouteNotificationConfig notif){
        try{
            StringBuffer xml= new StringBuffer();
            xml.append("<RouteNotificationConfig>");
            
            //Notificacion
            xml.append("<Id>"+notif.notificationId+"</Id>");
            xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
            xml.append("<UserId>"+notif.userId+"</UserId>");
            xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
            xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
            xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
            
            //Envio
            xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
            xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
            xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
            xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
            xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
            xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
            xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
            xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");

            //Cuando y que es lo que notifica	
            xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
            xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
            xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
            xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
            xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
            xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
            xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");
            xml.append("</RouteNotificationConfig>");
            return xml;
        }catch(Exception e){
            return null;
        }
    }


	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
		try{
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GL300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
            StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
            return resultXML.toString();
		}catch(Exception e){
			return null;
		}
	}

    /* Ésta función obtiene el último keepalive y devuelve el resultado en un XML.
     * También se fija si el keepalive está dentro de un rango de tiempo permitido y en base a eso devuelve un "OK" o un "FAIL".
     */

    public String getXMLGetLastKeepalive(HttpServletRequest request){
        try{
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetLastKeepalive(idDevice).toString();
        }catch(Exception e){
			logger.error("Exception",e);
            return null;
        }
    }

	//el tiempo máximo permitido desde el último keepalive (si se pasa de esto devuelve "FAIL")

	long maxAllowedKeepalive=3*60*60*1000;

    public StringBuffer getXMLGetLastKeepalive(int idDevice){
        try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/
				return null;

			long now = System.currentTimeMillis();

			// Obtengo la info del dispositivo
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;

			if(lastKeepAlive > 0){
				// Obtengo la fecha en texto en la zona horaria del dispositivo
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);

				if(timeDifference < maxAllowedKeepalive){
					status = "OK";
				}

			}
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		} 
		catch (Exception e){ 
			return null; 
		}
    }

    public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference){
		StringBuffer xml = null;
		try {

			xml= new StringBuffer("<LastKeepAlive>");

			// Tiempo en Millis
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			// Tiempo en texto
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
			// Status OK o FAIL
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			// Diferencia de Tiempo
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>"); 

			xml.append("</LastKeepAlive>");

		} 
		catch (Exception e){ 
			return null; 
		}
		return xml;
	}

	//Ésta función crea el xml que despues mostaremos en el front-end

	public StringBuffer makeServiceXML(GL300Service service){
		StringBuffer xml = null;
		try{
			
			xml= new StringBuffer();

			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			xml.append("</Service>");

		} 
		catch (Exception e){ 
			return null; 
		}
		return xml;
	}

	//Ésta función devuelve todos los servicios permitidos (si es que hay)

	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session){
		try{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        }catch(Exception e){
            return null;
        }
    }
	
	public StringBuffer getXMLAllowedServices(int deviceId){
        try{
            Vector allowedServices =modelDBMethods.getAllowedServices(deviceId);
            StringBuffer xml =new StringBuffer();
			xml.append("<Services>");

            for(int i=0; i<allowedServices.size(); i++){
                try{                

                    GL300Service service =(GL300Service)allowedServices.elementAt(i);
                    StringBuffer resultXML = makeServiceXML(service);
                    if(resultXML!=null){
                        xml.append(resultXML);
                    }
                } 
                catch(Exception e) {
                    continue;
                }
            }

            xml.append("</Services>");
            return xml;
        }catch(Exception e){
            return null;
        }
    }

	//Lo mismo, creo el XML

	public StringBuffer makeXMLAnalogFuelRead(GL300AnalogFuel fuelRead){
		StringBuffer xml = null;
		try{
			
			xml= new StringBuffer();

			xml.append("<FuelRead>");

			xml.append("<DeviceId>"+fuelRead.deviceId+"</DeviceId>");
			xml.append("<TimeDateMillis><![CDATA["+fuelRead.timeDateMillis+"]]></TimeDateMillis>");
			xml.append("<ReadValue><![CDATA["+fuelRead.readValue+"]]></ReadValue>");
			xml.append("<Percentage><![CDATA["+fuelRead.percentage+"]]></Percentage>");
			xml.append("<Liters><![CDATA["+fuelRead.liters+"]]></Liters>");
			xml.append("<IsReserve><![CDATA["+fuelRead.isReserve+"]]></IsReserve>");
			xml.append("<LocationType><![CDATA["+fuelRead.locationType+"]]></LocationType>");
			xml.append("<Latitude><![CDATA["+fuelRead.latitude+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+fuelRead.longitude+"]]></Longitude>");
			xml.append("<Speed><![CDATA["+fuelRead.speed+"]]></Speed>");
			xml.append("<Bearing><![CDATA["+fuelRead.bearing+"]]></Bearing>");
			xml.append("<Event><![CDATA["+fuelRead.event+"]]></Event>");
			xml.append("<ChangeLiters><![CDATA["+fuelRead.changeLiters+"]]></ChangeLiters>");
			xml.append("<ChangePercentage><![CDATA["+fuelRead.changePercentage+"]]></ChangePercentage>");

			xml.append("</FuelRead>");

		} 
		catch (Exception e){ 
			return null; 
		}
		return xml;
	}

	//Me fijo si podemos obtener la ultima lectura analógica de combustible

	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
        try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/{
				return null;
			}

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			//Lo dejo que traiga datos de hasta tres dias atras
			long minTime = System.currentTimeMillis() - (72*60*60*1000);

            GL300AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);

            if(analogFuelRead==null)
            	return null;

            StringBuffer xml=makeXMLAnalogFuelRead(analogFuelRead);

            return xml.toString();
        }catch(Exception e){
        	logger.error("Exception",e);
            return null;
        }
    }

	//Me fijo si hay lecturas analógicas de combustible dentro de un intervalo de tiempo

	public String getXMLFuelReadsWithinInterval(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/{
				return null;
			}

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));

			//Obtengo los ultimos x minutos
			long interval= Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);

            Vector reads =resultsDB.getFuelReadsWithinInterval(deviceId, from, to);

            StringBuffer xml = new StringBuffer("<FuelReads>");

			for(int i=0; i<reads.size(); i++){

				GL300AnalogFuel read = (GL300AnalogFuel) reads.elementAt(i);
                StringBuffer aux=makeXMLAnalogFuelRead(read);

		        if(aux!=null){
					xml.append(aux);
			    }

		    }

		    xml.append("</FuelReads>");
			return xml.toString();

	    } catch(Exception e){
			logger.error("Exception",e);
            return null;
		}
	}

	//Obtengo las alertas de combustible dentro de un intervalo de tiempo

	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/{
				return null;
			}

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));

			//Obtengo los ultimos x minutos
			long interval= Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);

            Vector reads =resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);

            StringBuffer xml = new StringBuffer("<FuelReads>");

			for(int i=0; i<reads.size(); i++){

				GL300AnalogFuel read = (GL300AnalogFuel) reads.elementAt(i);
                StringBuffer aux=makeXMLAnalogFuelRead(read);

		        if(aux!=null){
					xml.append(aux);
			    }
		    }

		    xml.append("</FuelReads>");
			return xml.toString();

	    } catch(Exception e){
			logger.error("Exception",e);
            return null;
		}
	}

	//Obtengo los reportes especiales para este cliente

	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
        try{
            Vector specialReports =appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
            return makeXMLAllSpecialReports(specialReports);
        }catch(Exception e){
            return null;
        }
    } 

	//Creo el XML con la lista de reportes especiales

	public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
        try{
            StringBuffer xml =new StringBuffer();
            xml.append("<SpecialReports>");
            for(int i=0;i<specialReports.size();i++){
                try{
                    SpecialReport report =(SpecialReport)specialReports.elementAt(i);
                    StringBuffer resultXML = makeXMLSpecialReport(report);
                    if(resultXML!=null){
                        xml.append(resultXML);
                    }
                } catch(Exception e) { continue; }
            }
            xml.append("</SpecialReports>");
            return xml;
        }catch(Exception e){
            return null;
        }
    }

    public StringBuffer makeXMLSpecialReport(SpecialReport report){
        try{
            StringBuffer xml= new StringBuffer();
            xml.append("<SpecialReport>");

            xml.append("<Id>"+report.id+"</Id>");
            xml.append("<ModelId>"+report.modelId+"</ModelId>");
            xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
            xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
            xml.append("<Description>"+report.description+"</Description>");
            xml.append("</SpecialReport>");
            return xml;
        }catch(Exception e){
            return null; 
        }
    }
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice,Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
		try{

			String message = "";
            boolean result = false;
            String insertId = "";
           
            
            // La notificación masiva se envía solo por mail
            boolean sendmail = true;
        	boolean sendsms = false;
            int operatorA = 0;
            int operatorB = 0;
            String phoneA = "";
            String phoneB = "";
            boolean overnight = false;
           
            
            // Vamos a convertir los datos que llegan de tipo "17:30" a "17:30:00"
            if(!allTime){
                //Si el tiempo de inicio no es menor al tiempo de cierre, la notificación pasa la medianoche.
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
                startTime = startTime+":00";
                endTime = endTime+":00";

                if(secondsStartTime>=secondsEndTime){
                	overnight = true;
                }
            }else{
            	startTime = "00:00:00";
            	endTime = "23:59:59";
            }

            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
           
            if(insertedId != null){
                message="OK Zona ingresada correctamente";
                result=true;
                insertId = insertedId.toString();
            }
            else{
                message="Error";
                result=false;
            }           
            
            StringBuffer xml= new StringBuffer("<AdminResult>");
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
            	xml.append("<OperationResult>true</OperationResult>");
            } else {
            	xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();           
            
        } catch (Exception ex){
        	return null;
        }
	}
}

/*
 * Gives callers one entry point to the main database and to the per-model device controllers. Each
 * public call opens its own connection with the stored URL, user and password, does one query or
 * device operation, and disconnects in a finally block. setDBParameters must run first, since
 * every call reads those fields. Location and engine-shutdown calls read the device's model
 * number, get a matching controller from getDeviceController, hand it the device info, and then
 * delegate to it, releasing it afterward. Any failure is reported as a null result rather than an
 * exception.
 */
package garnetro;

import branevio.DeviceInfo;
import branevio.GarneTroResultPoint;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;

import dalvaRia.DalvaRiaSpecificDeviceWebController;

import calvitro.SMARTONESpecificDeviceWebController;

import java.util.ArrayList;

import micron.at.ATSpecificDeviceWebController;
import micron.at3g.AT3GSpecificDeviceWebController;

import oigo.ar2g.AR2GSpecificDeviceWebController;

import syrivia.MG2GSpecificDeviceWebController;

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

public class ElverixAPI {

	/**
	 * Connection settings read by every query method; they stay null until setDBParameters runs,
	 * so connect would receive nulls.
	 */
	public String mainDBURL;
	public String mainDBUser;
	public String mainDBPassword;
	/**
	 * Empty by default; only disableEngineStart copies it into an app controller, so the other
	 * calls never use it.
	 */
	public String serverName = "";
	
    /**
     * Stores the three settings without checking them and always returns true, so a bad URL or
     * password shows up only later as a failed connect and a null result.
     */
    public boolean setDBParameters(String mainDBURL,String mainDBUser,String mainDBPassword) {
    	this.mainDBURL  = mainDBURL;
    	this.mainDBUser = mainDBUser;
    	this.mainDBPassword = mainDBPassword;
    	return true;
    }

    /** The server name that the device commands carry (the webapp's "servername"); set it before disableEngineStart. */
    public void setServerName(String serverName) {
    	this.serverName = serverName;
    }
    
	/**
	 * Returns the stored basic info for one device, or null when the connection fails or the
	 * lookup throws; the app controller created here is not passed anywhere.
	 */
	public DeviceInfo geBasicDeviceInfo (int idDevice) {
		GarneTroDataBaseController GPSLocDataBaseController = new GarneTroDataBaseController();
		GarneTroAppController      appController = new GarneTroAppController();
		DeviceInfo deviceInfo = null;
		boolean connected = false;
		try {
			// obtengo conexion a la main DB
			connected = GPSLocDataBaseController.connect("com.mysql.jdbc.Driver",mainDBURL,mainDBUser,mainDBPassword);	
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return null;
			}
			
			// obtengo informacion basica sobre el equipo
			deviceInfo = (GPSLocDataBaseController.getDeviceBasicInfo(idDevice));

		 }catch (Exception e) {
			 // retorno null
			 return null;
		 } finally {
             // Runs on every exit path, including the early return when connect reports false, so
             // disconnect is called whether or not the lookup happened.
             GPSLocDataBaseController.disconnect();
		 }
		
		return deviceInfo;
	}	
	
	/**
	 * Lists one customer's devices with the same connect, query and disconnect pattern; null
	 * signals failure, so callers must tell it apart from a list the query returns.
	 */
	public ArrayList<DeviceInfo> getCustomerDevices (int idCustomer) {
		GarneTroDataBaseController GPSLocDataBaseController = new GarneTroDataBaseController();
		boolean connected = false;
		ArrayList<DeviceInfo> deviceList = null;
		try {
			// obtengo conexion a la main DB
			connected = GPSLocDataBaseController.connect("com.mysql.jdbc.Driver",mainDBURL,mainDBUser,mainDBPassword);	
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return null;
			}
			
			// obtengo los dispositivos que pertenecen a un customer
			deviceList = GPSLocDataBaseController.getCustomerDevices(idCustomer);
			
		 }catch (Exception e) {
			 // retorno null
			 return null;
		 } finally {
             GPSLocDataBaseController.disconnect();
		 }
		
		return deviceList;
	}
	
	/**
	 * System_Time is passed unchanged to the controller, which decides its unit and meaning.
	 */
	public GarneTroResultPoint getLastKnownExactLocation (int idDevice,long System_Time) {
		
		GarneTroDataBaseController GPSLocDataBaseController = new GarneTroDataBaseController();
		GenericDeviceWebController   deviceWebController = null;
		GarneTroAppController      appController = new GarneTroAppController();
		GarneTroResultPoint        resultPoint;
		boolean connected = false;
		try {
			// obtengo conexion a la main DB
			connected = GPSLocDataBaseController.connect("com.mysql.jdbc.Driver",mainDBURL,mainDBUser,mainDBPassword);	
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return null;
			}
			
			// obtengo informacion basica sobre el equipo
			DeviceInfo deviceInfo = GPSLocDataBaseController.getDeviceBasicInfo(idDevice);
			
			// obtengo la clase del modelo del dispositivo para descargar  el posicionamiento
			deviceWebController = getDeviceController (deviceInfo.model,appController,GPSLocDataBaseController);
			
			// The controller is given the device info before it is asked for a position, the same
			// order disableEngineStart uses.
			deviceWebController.setDeviceDistributionGroup(deviceInfo);
			
			resultPoint = deviceWebController.getLastKnownExactPosition(idDevice,System_Time);
			
		 }catch (Exception e) {
			 // retorno null
			return null;
		 } finally {
			 // no importa si hay error o no al descargar los posicionamientos
             GPSLocDataBaseController.disconnect();
		     // Nested try because deviceWebController is still null when connect fails or no
		     // controller matched; the exception from that is swallowed so it cannot replace the
		     // method's return.
		     try {
		    	 deviceWebController.releaseResources();
		     }catch (Exception e) {
		    	
		     }
		 }
		// Reached only when the try block completed, so resultPoint is always assigned here.
		return resultPoint;
	}	

	/**
	 * Hands the request to the device model's controller, which stores the motor-disable setting
	 * and sends the command; null when the model has no remote engine shutdown or anything fails.
	 */
	public OperationResult disableEngineStart (int idDevice,int action) {
		GarneTroDataBaseController GPSLocDataBaseController = new GarneTroDataBaseController();
		GenericDeviceWebController deviceWebController = null;
		try {
			// Returns null at once on a failed connect; the finally block still runs disconnect
			// and the guarded release.
			if (!GPSLocDataBaseController.connect("com.mysql.jdbc.Driver",mainDBURL,mainDBUser,mainDBPassword)) return null;
			DeviceInfo deviceInfo = GPSLocDataBaseController.getDeviceBasicInfo(idDevice);
			GarneTroAppController appController = new GarneTroAppController();
			// Only here is the app controller given the server name; with the default it receives
			// an empty string.
			appController.serverName = serverName;
			deviceWebController = getDeviceController (deviceInfo.model,appController,GPSLocDataBaseController);
			deviceWebController.setDeviceDistributionGroup(deviceInfo);
			// action and idDevice are passed in that order, the reverse of this method's
			// parameters; the controller's result is returned as is, after the finally block has
			// disconnected and released the controller.
			return deviceWebController.API_requestRemoteEngineShutdown(action,idDevice);
		 }catch (Exception e) {
			return null;
		 } finally {
			GPSLocDataBaseController.disconnect();
			// Guarded as in getLastKnownExactLocation, since the controller is null if connect
			// failed or the model matched no case.
			try { deviceWebController.releaseResources(); } catch (Exception e) { }
		 }
	}

	
	// metodo interno que puede ser usado para crear la clase que extiende a la generica
	
	public GenericDeviceWebController getDeviceController (int deviceModel,GarneTroAppController appController,GarneTroDataBaseController GPSLocDataBaseController) {
		// instancio el driver del dispositivo
		GenericDeviceWebController   deviceWebController = null;
		// Maps a model number to a controller built with the caller's app and database
		// controllers, so the controller works on the connection the caller opened and the caller
		// stays responsible for closing it.
		try {
			// Models 1 and 2 and any number outside 0 to 32 have no case, so the method returns
			// null for them and every caller must handle that.
			switch (deviceModel) {
            
				case 0 : deviceWebController = new ZB10XSpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;	
				
				case 3 : deviceWebController = new DalvaRiaSpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;
                    
				case 4 : deviceWebController = new TT8850SpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;
                    
				case 5 : deviceWebController = new TT8750PLUSSpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;

				case 6 : deviceWebController = new TT9500SpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;	
						 
				case 7 : deviceWebController = new MU201SpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;	
						 
				case 8 : deviceWebController = new GV55SpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;					 
	
				case 9 : deviceWebController = new GV300SpecificDeviceWebController(appController,GPSLocDataBaseController);
						 break;					 

				case 10 : deviceWebController = new GL200SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;					 

				case 11 : deviceWebController = new GMT100SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;					 

				case 12 : deviceWebController = new GV500SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;	
						  
				case 13 : deviceWebController = new SMARTONESpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;					
						  
				case 14 : deviceWebController = new GL300SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;					
                          
				case 15 : deviceWebController = new GL300WSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;				
                          
				case 16 : deviceWebController = new MG2GSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 17 : deviceWebController = new ST300SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;		
						  
				case 18 : deviceWebController = new ATSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 19 : deviceWebController = new AR2GSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 20 : deviceWebController = new FM1120SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;						  
						  
				case 21 : deviceWebController = new AT3GSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 22 : deviceWebController = new GV75WSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 23 : deviceWebController = new GL300MSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 24 : deviceWebController = new ST4340SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
		
				case 25 : deviceWebController = new GV500MSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;

				case 26 : deviceWebController = new GV75MSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;

				case 27 : deviceWebController = new ST4940SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 28 : deviceWebController = new ST4500SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;
						  
				case 29 : deviceWebController = new ST4950SpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;						  

				case 30 : deviceWebController = new GL50MSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;									  
						  
				case 31 : deviceWebController = new GL500MSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;			

				case 32 : deviceWebController = new GL320MSpecificDeviceWebController(appController,GPSLocDataBaseController);
						  break;				  
			}
		} catch (Exception e) {
			// A controller constructor that throws yields null, the same result as an unknown
			// model, so callers cannot tell the two apart.
			return null;
		}		
		// A new instance is created on every call and nothing is cached, so each API call releases
		// only the controller it obtained.
		return deviceWebController;
	}	
}

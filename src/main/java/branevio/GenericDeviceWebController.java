/*
 * Defines the device controller operations as instance methods that do nothing, plus two static
 * helpers that measure distance on the Earth. Each instance method returns a fixed value: null,
 * false, or true for sendRouteToDevice, so callers must handle those results. The static helpers
 * add up great-circle distances along a list of GenericLocationInfo points, working in kilometres.
 */
package branevio;

import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GenericDeviceWebController {

	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
	}

	public void releaseResources() {
	}

	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime, long endTime){
		return null;	
	}

	public boolean sendRouteToDevice(GarneTroUserRoute route, int deviceId){
		// Reports success without doing anything, unlike sendZoneToDevice, which reports false.
		return true;
	};

	public String getXMLDeleteRouteNotification(HttpServletRequest request){
		return null;
	};

	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		return null;
	};

	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
		return null;
	};

	public GarneTroResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		return null;
	};

	public GarneTroResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		return null;
	};

	public GenericLocationInfo getMostRecentGenericLocation(int deviceId){
		return null;
	};

	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long tStart, long tEnd){
		return null;
	};

	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long tStart, long tEnd, boolean ignoreEventsWithoutGPS){
		return null;
	};

	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long timeStart, long timeEnd, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS){
		return null;
	};

	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long timeStart, long timeEnd,float maxSpeed, boolean ignoreEventsWithoutGPS){
		return null;
	};

	public ArrayList<DeviceParameterValue> getParameterValuesWithinInterval(int deviceId, int sensorId, String parameterName, long startTime, long endTime){
		return null;
	};

	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId){
		return null;
	};

	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId){
		return null;    	
	};
	
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo){
		return null;
	};

	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		return null;
	};

	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		return null;
	
	};

	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		return null;
		
	};

	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		return null;
	
	};

	public boolean deleteZoneFromDevice(int deviceId, int zoneId){
		return false;
	
	};

	public boolean deleteRouteFromDevice(int deviceId, int routeId){
		return false;
	};

	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		return null;
	};

	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		return null;
	
	};

	public String getXMLDeleteZoneNotification(HttpServletRequest request){
		return null;
	
	};

	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session){
		return null;
	};

	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session){
		return null;
	
	};

	public boolean sendZoneToDevice(GarneTroUserZone zone, int deviceId){
		return false;
	
	};

	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days){
		return null;
	};

	public OperationResult API_requestRemoteEngineShutdown(int engineShutdownMode, int deviceId) {
		return null;
	};
	
	/**
	 * Adds the distance between each point and the next. Three points A, B and C give d(A,B) plus
	 * d(B,C).
	 */
	public static Float getDistanceFromLocationArray(ArrayList trackingInfoArray){

		try{

			Double totalDistance=0.0;
			GenericLocationInfo pointInfo1=null;
			GenericLocationInfo pointInfo2=null;
			// An empty list skips the loop and returns 0.0; a single point has no pair, so it also
			// gives 0.0.
			if(!trackingInfoArray.isEmpty())
			{
				for(int i=0; i<trackingInfoArray.size(); i++)
				{			
					// Skips the last index, which has no following point to pair with.
					if(i+1 != trackingInfoArray.size())
					{
						pointInfo1 = (GenericLocationInfo)trackingInfoArray.get(i);			
						pointInfo2 = (GenericLocationInfo)trackingInfoArray.get(i+1);
						
						Double aux = calculateDistanceBetweenPoints(pointInfo1.latitude, pointInfo1.longitude, pointInfo2.latitude, pointInfo2.longitude);
						
						// Any pair that cannot be measured, for example one with a null
						// coordinate, makes the whole result null rather than a partial sum.
						if(aux == null){
							
							return null;
							
						}else{
							
							totalDistance += aux;
							
						}
						
						aux = null;
						
					}				

				}
			}
			return totalDistance.floatValue();

		}
		catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Uses the spherical law of cosines with an Earth radius of 6371 km. Example: (0,0) to (0,1)
	 * gives a longitude difference of about 0.017453 rad, acos(cos 0.017453) = 0.017453, and times
	 * 6371 that is about 111.2 km.
	 */
	public static Double calculateDistanceBetweenPoints(Float latitudeA, Float longitudeA, Float latitudeB, Float longitudeB){

		try{

			int R = 6371;  //radius in km
			Double d;        //Distance in Km        		
			
			// Assigning each Float to a double unboxes it, so a null argument throws here and the
			// catch returns null.
			double lat1 = latitudeA;    
			double lat1Rad = lat1 * 3.14159/180;    
			double lat2 = latitudeB;        
			double lat2Rad = lat2 * 3.14159/180;        
			double long1 = longitudeA;
			double long1Rad = long1 * 3.14159/180;        
			double long2 = longitudeB;
			double long2Rad = long2 * 3.14159/180;
			double difLongitud = (long2Rad - long1Rad);
			
			d = Math.acos(Math.sin(lat1Rad)*Math.sin(lat2Rad) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.cos(difLongitud))*R;
			
			// Rounding can push the acos argument just past 1 for identical or very close points,
			// which gives NaN; that case is reported as 0 km.
			if(d.isNaN()){
				d=0.0;
			}
				
			return d;

		}
		catch(Exception e){
			
			return null;
			
		}
	}

}

/*
 * Declares database calls for connecting, reading a device's result points, keepalives, online
 * counts, logger commands, history deletion, last position and parameter values. Every body here
 * returns false, null or zero or does nothing.
 */
package branevio;

import java.util.ArrayList;
import java.util.Vector;

public class GenericResultsDB{
	
	public boolean conectar(String driverBaseDatos,String urlBaseDatos,String userName,String password){return false;};
	public Vector getResultPointsWithinIntervalFilteringByREADTime(int deviceId,long startTime,long endTime){return null;};
	public void desconectar(){};
	public boolean checkIfThereAreKeepalives(long compareTime){return false;};
	public int getOnlineDevicesWithinInterval(long compareTime){return 0;};
	public Vector getRecentDeviceLoggerCommands(int deviceId,long compareTime){return null;};
	public boolean deleteDeviceTrkHistory(int deviceId,long olderThan){return false;};
	/**
	 * Returns null for every device and time, so callers must check for null before using the
	 * position.
	 */
	public GarneTroResultPoint getLastKnownExactPosition(int deviceId,long compareTime){return null;};
	public ArrayList<DeviceParameterValue> getParameterValuesWithinInterval(int deviceId,int sensor_id, String parameterName,long from, long to){return null;};
	
}

/*
 * Describes one emergency alert raised by a device: event data and times, read and acknowledge
 * state, optional position, and client and device labels. The two constructors fill different
 * subsets, and the remaining public fields keep their defaults until callers assign them.
 */
package branevio;

public class EmergencyAlert 
{
	public DeviceInfo deviceInfo;
	public int     	id;
	public String	userType;
	public int	userId;
	public int     	deviceId;
	public String	eventData;
	public long 	eventTimeMillis;
	public String	eventTimeText;
	public long	ackTimeMillis;
	public String	ackTimeText;
	public boolean	attended;
	public long	readTimeMillis;
	public String	readTimeText;
	public String	eventTypeText;
	public String	eventSource;
	public String	eventName;
	public float latitude;
	public float longitude;
	public boolean hasPosition;
	public int clientId;
	public String clientName;
	public String deviceName;
	public String deviceModel;
	public int      adminUser;

	
	public EmergencyAlert(int 	id,
			int 	userId, 
			int 	deviceId,
			String eventType,
			String	eventData,
			long 	eventTimeMillis,
			long 	readTimeMillis,
			boolean attended)
	{
		// Fills the user-centred form: the eventType argument goes into eventTypeText, and
		// eventSource, eventName, the position fields and the client and device labels stay unset.
		this.id = 		id;
		this.userId =		userId;
		this.eventTypeText =	eventType;
		this.deviceId =		deviceId;
		this.eventData =	eventData;
		this.eventTimeMillis =	eventTimeMillis;
		this.readTimeMillis =	readTimeMillis;
		this.attended 	=	attended;
		
	}
	
	
	public EmergencyAlert(int 	id,
			int 	deviceId,
			String 	eventSource,
			String	eventName,
			boolean hasPosition,
			Float latitude,
			Float 	longitude,
			String	eventData,
			long 	eventTimeMillis,
			long 	readTimeMillis,
			boolean attended,
			int clientId,
			String clientName,
			String deviceName,
			String deviceModel,
			int adminUser)
	{
		// Fills the device-centred form and leaves userId, userType and eventTypeText at their
		// defaults. A null latitude or longitude throws NullPointerException here, because the
		// Float arguments are unboxed into primitive float fields.
		this.id = 			id;
		this.eventSource = 	eventSource;
		this.eventName =	eventName;
		this.deviceId =		deviceId;
		this.hasPosition =	hasPosition;
		this.latitude = 	latitude;
		this.longitude = 	longitude;
		this.eventData =	eventData;
		this.eventTimeMillis =	eventTimeMillis;
		this.readTimeMillis =	readTimeMillis;
		this.attended =		attended;
		this.clientId=		clientId;
		this.clientName=	clientName;
		this.deviceName=	deviceName;
		this.deviceModel=	deviceModel;
		this.adminUser=     adminUser;
	}
	
	
	

}

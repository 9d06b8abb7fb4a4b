/*
 * Holds one queued emergency phone call: the number to dial, the text to speak and its language,
 * when it was queued and last tried, the retry count, and the status and identifier of the call.
 */
package branevio;

public class EmergencyCall {
	
	public int	id;
	public int	deviceId;
	public String	phone;
	public String	textToSpeech;
	public long	timeQueuedMillis;
	public long	timeLastTryMillis;
	public int	retries;
	public String	callStatus;
	public String	callSid;
	public String	languageCode;
	
	
	public EmergencyCall(int 	id,
			int 	deviceId,
			String 	phone,
			String	textToSpeech,
			long 	timeQueuedMillis,
			long 	timeLastTryMillis,
			int     retries,
			String	callStatus,
			String	callSid,
			String    languageCode)
	{
		this.id = 		id;
		this.deviceId =		deviceId;
		this.phone = 		phone;
		this.textToSpeech =	textToSpeech;
		this.timeQueuedMillis =	timeQueuedMillis;
		this.timeLastTryMillis =timeLastTryMillis;
		this.retries = 		retries;
		this.callStatus =	callStatus;
		this.callSid =		callSid;
		this.languageCode = languageCode;
	}
	

}

/*
 * Holds the state of the motor-disable command of a device. It keeps the enabled flag, the last
 * command's status as a number or as text, the send and receive times, a transaction id and
 * motorOfWhenValueIs. The two constructors fill different subsets: the first sets the numeric
 * status and motorOfWhenValueIs, and the second sets the text status, receive times and
 * transaction id. Fields a constructor skips keep 0 or null.
 */
package dalvaRia;

/**
 * Representa un comando para deshabilitar el motor.
 */
public class DalvaRiaMotorDisableConfig
{

	public int deviceId;
	public int enabled;
	/**
	 * Filled only by the first constructor; statusString below is filled only by the second.
	 */
	public int statusOfLastCommand;  
	public long lastSentCommandTimeMillis;
	public String lastSentCommandTimeString;
	public int motorOfWhenValueIs;
	public String receiveTimeString;
	public long receiveTimeMillis;
	public long transactionId;
	
	public String statusString;


	
	/**
	 * Constructor comun
	 */
	public DalvaRiaMotorDisableConfig(int deviceId, int enabled, int statusOfLastCommand, long lastSentCommandTimeMillis, int motorOfWhenValueIs)
	{
		// receiveTime fields, transactionId, statusString and the text send time stay unset here.
		this.deviceId=deviceId;
		
		this.enabled=enabled;
		this.statusOfLastCommand=statusOfLastCommand;
		this.lastSentCommandTimeMillis=lastSentCommandTimeMillis;
		this.motorOfWhenValueIs= motorOfWhenValueIs;
	}
	
    /**
     * The only way to set the text send time on objects from the first constructor;
     * lastSentCommandTimeMillis is left unchanged, so the two can disagree.
     */
    public void setStringLastCommand(String lastSentCommandTimeString){
    	this.lastSentCommandTimeString= lastSentCommandTimeString;
    }
    
    
   
    /**
     * statusOfLastCommand and motorOfWhenValueIs stay 0 with this constructor.
     */
    public DalvaRiaMotorDisableConfig(
    		int deviceId,
    		long transactionId,
            int enabled,
            String statusString,
            long lastSentCommandTimeMillis,
            String lastSentCommandTimeString,
            long receiveTimeMillis,
            String receiveTimeString
    )
    {
    	//Deviceid-Status
		this.deviceId= deviceId;
		
		this.enabled=enabled;
		this.statusString=statusString;

		this.lastSentCommandTimeMillis=lastSentCommandTimeMillis;
	    this.lastSentCommandTimeString= lastSentCommandTimeString;
	    
	    this.receiveTimeMillis=receiveTimeMillis;
	    this.receiveTimeString=receiveTimeString;
	    
	    //Transaction Id
	    this.transactionId= transactionId;
    }


	
}

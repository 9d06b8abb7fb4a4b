/*
 * Describes one SIM card tied to a device. It keeps the provider, ICCID and MSISDN, an own flag, a
 * desired and a real status (each with a numeric time and a text form of that time) and free
 * comments.
 */
package branevio;

public class SIMCard {//Datos de una SIM card
	public int id;
	public int deviceId;
	public String provider;
	public String ICCID;
	public String MSISDN;
	public int own;
	public String desiredStatus;
	public long desiredStatusTime;
	public String desiredStatusTimeText;
	public String realStatus;
	public long realStatusTime;
	public String realStatusTimeText;
	public String comments;
	/**
	 * The constructor does not set this, so it stays null until it is assigned.
	 */
	public AdminService serviceInfo=null;
	
	public SIMCard(int id,int deviceId ,String provider,String ICCID,String MSISDN,int own,String desiredStatus, long desiredStatusTime, String desiredStatusTimeText, String realStatus,long realStatusTime, String realStatusTimeText,String comments ){
		this.id=id;
		this.deviceId=deviceId;
		this.provider=provider;
		this.ICCID=ICCID;
		this.MSISDN=MSISDN;
		this.own=own;
		this.desiredStatus=desiredStatus;
		this.desiredStatusTime=desiredStatusTime;
		this.desiredStatusTimeText=desiredStatusTimeText;
		this.realStatus=realStatus;
		this.realStatusTime=realStatusTime;
		this.realStatusTimeText=realStatusTimeText;
		this.comments=comments;
	}

}

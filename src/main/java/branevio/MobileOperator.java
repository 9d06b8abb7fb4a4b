/*
 * Holds one mobile network operator: an id, a country id, its MCC and MNC codes and a display
 * name, all public and filled by the constructor.
 */
package branevio;

public class MobileOperator {
	public int operatorId;
	public int ubiknos_countryId;
	public int MCC;
	public int MNC;
	public String operatorName;
	
	
	public MobileOperator(int operatorId,int ubiknos_countryId,int MCC,int MNC,String operatorName){
		this.operatorId=operatorId;
		this.ubiknos_countryId=ubiknos_countryId;
		this.MCC=MCC;
		this.MNC=MNC;
		this.operatorName=operatorName;
		
	}

}

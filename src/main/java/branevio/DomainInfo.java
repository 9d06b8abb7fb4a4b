/*
 * Carries a domain's numeric id, its name and its description as public fields.
 */
package branevio;

public class DomainInfo {
	
	public int domainId;
	public String domainName;
	public String domainDescription;
	
	public DomainInfo(int domainId, String domainName, String domainDescription){
		
		this.domainId = domainId;
		this.domainName = domainName;
		this.domainDescription = domainDescription;
		
	}
	
}

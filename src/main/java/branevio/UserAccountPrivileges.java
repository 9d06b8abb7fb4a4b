/*
 * Holds one user's permission flags. They cover locating now, searching results, viewing and
 * editing basic and advanced config, configuring status, limits, security, distance and zone
 * notifications, reports, and starting or interrupting remote ignition for basic users.
 */
package branevio;

public class UserAccountPrivileges {
	public int userId;
	public boolean findNow;
	public boolean searchResults;
	public boolean viewBasicConfig;
	public boolean viewAdvancedConfig;
	public boolean editBasicConfig;
	public boolean editAvancedConfig;
	public boolean configStatusNotif;
	public boolean configLimitsNotif;
	public boolean configSecurityNotif;
	public boolean configDistanceNotif;
	public boolean configZoneNotif;
	public boolean reports; 
	public boolean remoteIgnitionStartForBasicUsers;
	public boolean remoteIgnitionInterruptForBasicUsers;
		
	/**
	 * All fourteen arguments after userId are booleans taken in field order, so passing two of
	 * them in swapped order still compiles and grants the wrong permission.
	 */
	public UserAccountPrivileges(int userId,boolean findNow, boolean searchResults ,boolean viewBasicConfig,boolean viewAdvancedConfig,
			boolean editBasicConfig, boolean editAvancedConfig,	
			boolean configStatusNotif,
			boolean configLimitsNotif,
			boolean configSecurityNotif,
			boolean configDistanceNotif,
			boolean configZoneNotif,
			boolean reports,  
			boolean remoteIgnitionStartForBasicUsers,
			boolean remoteIgnitionInterruptForBasicUsers){
		
		this.userId=userId;
		this.findNow=findNow;
		this.searchResults=searchResults;
		this.viewBasicConfig=viewBasicConfig;
		this.viewAdvancedConfig=viewAdvancedConfig;		
		this.editBasicConfig=editBasicConfig;
		this.editAvancedConfig=editAvancedConfig;
		this.configStatusNotif=configStatusNotif;
		this.configLimitsNotif=configLimitsNotif;
		this.configSecurityNotif=configSecurityNotif;
		this.configDistanceNotif=configDistanceNotif;
		this.configZoneNotif=configZoneNotif;
		this.reports=reports;
		this.remoteIgnitionStartForBasicUsers=remoteIgnitionStartForBasicUsers;
		this.remoteIgnitionInterruptForBasicUsers=remoteIgnitionInterruptForBasicUsers;
		
	}
	
}

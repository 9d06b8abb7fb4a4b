/*
 * Holds the settings of one distribution group of devices: an identifier and name, a commands
 * endpoint, a devices endpoint, access data for a results database, a model id, a device-config
 * URL and when the group last started. Objects are plain public-field holders, and each of the two
 * constructors fills only its own subset of the fields.
 */
package branevio;

public class DevicesDistributionGroupInfo 
{
	
	public Integer	id;
	public String	name;
	public String	commandsIp;
	public int	commandsPort;
	public String	devicesIp;
	public int	devicesPort;
	public String	resultsDBURL;
	public String	resultsDBUser;
	public String	resultsDBPassword;
	public int	modelId;
	public String	getDeviceConfigURL;
	public long lastStartTime;
	public String lastStartTimeText;
	

	public DevicesDistributionGroupInfo(
							Integer	id,
							String	name,
							String	commandsIp,
							int	commandsPort,
							String	devicesIp,
							int	devicesPort,
							String	resultsDBURL,
							String	resultsDBUser,
							String	resultsDBPassword,
							int	modelId,
							String	getDeviceConfigURL
				)
	{
		// Leaves lastStartTime at 0 and lastStartTimeText null; only the second constructor sets
		// them.
		this.id =		id;
		this.name =		name;
		this.commandsIp =	commandsIp;
		this.commandsPort =	commandsPort;
		this.devicesIp =	devicesIp;
		this.devicesPort =	devicesPort;
		this.resultsDBURL =	resultsDBURL;
		this.resultsDBUser =	resultsDBUser;
		this.resultsDBPassword =resultsDBPassword;
		this.modelId =		modelId;
		this.getDeviceConfigURL=getDeviceConfigURL;
	}
	
	public DevicesDistributionGroupInfo(
									Integer	id,
									String	name,
									String	commandsIp,
									int	commandsPort,
									long lastStartTime,
									String lastStartTimeText
					)
	{
		// Sets only the identity, the commands endpoint and the last start, so devicesIp, the
		// results-database fields and getDeviceConfigURL stay null, and devicesPort and modelId
		// stay 0.
		this.id =		id;
		this.name =		name;
		this.commandsIp =	commandsIp;
		this.commandsPort =	commandsPort;
		this.lastStartTime = lastStartTime;
		this.lastStartTimeText = lastStartTimeText;
		
	}
}

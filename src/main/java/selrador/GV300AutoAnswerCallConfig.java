package selrador;

/**
 * Stores the auto-answer call settings of one device as ints: enabled, the mode, the three
 * stealthy phone number, microphone and speaker values, and whether an alarm message is sent.
 */
public class GV300AutoAnswerCallConfig {
	public int idDevice;
	public int enabled;
	public int currentMode;
	public int stealthyPhoneNumber;
	public int stealthyMicrophone;
	public int stealthySpeaker;
	public int sendAlarmMessage;
	
	/**
	 * The mode parameter is stored in currentMode.
	 */
	public GV300AutoAnswerCallConfig(int idDevice, int enabled, int mode, int stealthyPhoneNumber, int stealthyMicrophone, int stealthySpeaker, int sendAlarmMessage) {
		this.idDevice = idDevice;
		this.enabled = enabled;
		this.currentMode = mode;
		this.stealthyPhoneNumber = stealthyPhoneNumber;
		this.stealthyMicrophone = stealthyMicrophone;
		this.stealthySpeaker = stealthySpeaker;
		this.sendAlarmMessage = sendAlarmMessage;
	}
}

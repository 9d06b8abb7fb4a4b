package oigo.ar2g;

/**
 * class for digital output config of AR2G device
 *
 */
public class AR2GDigitalOutputConfig {
  public int id;
  public int deviceId;
  public String type;
  public int duration;
  /**
   * Defaults to 1; only the first constructor sets it, so the state constructor keeps 1.
   */
  int toggleTimes = 1;
  public int outputNumber;
  public int currentValue;
  public String value0Name;
  public String value1Name;
  public long transactionId;
  public String commandStatus;
  public long sendTimeMillis;
  public long receiveTimeMillis;
  public String currentValueName;
  public String sendTimeText;
  public String receiveTimeText;

  /**
   * constructor for duration and toggle times time command types
   * @param deviceId - device id (ixDevice)
   * @param outputNumber - output number
   * @param type - type (one of degital_output_types)
   * @param duration - duration in seconds
   * @param toggleTimes - number of times to toggle
   * @param currentValue - current/last value of output
   * @param value0Name - name of value (0)
   * @param value1Name - name of value (1)
   * @param commandStatus - status of last command
   * @param transactionId - transaction od
   * @param sendTimeMillis - time of sending command from web
   * @param receiveTimeMillis - time of receiving reply from tracker
   */
  public AR2GDigitalOutputConfig(int deviceId,int outputNumber,String type,int duration, int toggleTimes, int currentValue, 
    String value0Name, String value1Name, String commandStatus, long transactionId, long sendTimeMillis, long receiveTimeMillis) {
    this.deviceId = deviceId;
    this.outputNumber = outputNumber;
    this.type = type;
    this.duration = duration;
    this.toggleTimes = toggleTimes;
    this.currentValue = currentValue;
    this.value0Name = value0Name;
    this.value1Name = value1Name;
    this.transactionId = transactionId;
    this.commandStatus = commandStatus;
    this.sendTimeMillis = sendTimeMillis;
    this.receiveTimeMillis = receiveTimeMillis;
  }

  /**
   * constructor for state command type
   * @param deviceId - device id (ixDevice)
   * @param outputNumber - output number
   * @param currentValue - current/last value of output
   * @param currentValueName - current value name
   * @param commandStatus - status of last command
   * @param sendTimeMillis - time of sending command from web
   * @param receiveTimeMillis - time of receiving reply from tracker
   */
  public AR2GDigitalOutputConfig(int deviceId,int outputNumber,int currentValue,String currentValueName,
    String commandStatus, long sendTimeMillis, long receiveTimeMillis) {
    this.deviceId = deviceId;
    this.outputNumber = outputNumber;
    this.currentValue = currentValue;
    this.currentValueName = currentValueName;
    this.commandStatus = commandStatus;
    this.sendTimeMillis = sendTimeMillis;
    this.receiveTimeMillis = receiveTimeMillis;
  }
}

/*
 * Pairs a device with one command string that can be sent to it and a description of that command.
 */
package elronex;

public class ST4340DeviceAction {
    public int id;
    public int deviceId;
    public String deviceCommand;
    public String description;

    public ST4340DeviceAction(int id, int deviceId, String deviceCommand, String description) {
        this.id = id;
        this.deviceId = deviceId;
        this.deviceCommand = deviceCommand;
        this.description = description;
    }
}

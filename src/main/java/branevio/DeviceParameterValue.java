/*
 * Holds one parameter reading from a device: source, sensor, name, value and unit, optional
 * coordinates, and both the reading time and the server read time, each in milliseconds and as
 * text.
 */
package branevio;

public class DeviceParameterValue {

    public int id;
    public int device_id;
    public int result_id;
    /**
     * Everything past result_id is package-private, so code outside branevio can only read
     * the three ids.
     */
    String reading_source;
    int sensor_id;
    String sensor_type;
    String parameter_name;
    String parameter_value;
    String parameter_unit;
    String other_data;
    /**
     * latitude and longitude are stored whatever this flag says, and a float defaults to 0, so a
     * position of 0,0 alone does not show whether coordinates exist.
     */
    boolean has_coordinates;
    float latitude;
    float longitude;
    long time_millis;
    String time_text;
    long server_read_time_millis;
    String server_read_time_text;

    /**
     * Takes all 17 fields positionally, in declaration order. Each time is passed as milliseconds
     * and as text separately, and the constructor does not compare the two forms.
     */
    public DeviceParameterValue(int id, int device_id, int result_id, String reading_source, int sensor_id, String sensor_type, String parameter_name, String parameter_value, String parameter_unit,
     String other_data, boolean has_coordinates, float latitude, float longitude, long time_millis, String time_text, long server_read_time_millis, String server_read_time_text) {
        this.id = id;
        this.device_id = device_id;
        this.result_id = result_id;
        this.reading_source = reading_source;
        this.sensor_id = sensor_id;
        this.sensor_type = sensor_type;
        this.parameter_name = parameter_name;
        this.parameter_value = parameter_value;
        this.parameter_unit = parameter_unit;
        this.other_data = other_data;
        this.has_coordinates = has_coordinates;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time_millis = time_millis;
        this.time_text = time_text;
        this.server_read_time_millis = server_read_time_millis;
        this.server_read_time_text = server_read_time_text;

    }
}

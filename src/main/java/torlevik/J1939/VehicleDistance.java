package torlevik.J1939;

/**
 * Class used to describe the information incapsulates on the Vehicle Distance from
 * the J1939 Event.
 * 
 */
public class VehicleDistance {
	
		// Properties.
		public int deviceId;
		public long timeDateMillis;
		public String timeDateText;
		public Double tripDistance;
		public Double totalVehicleDistance;

		/**
		 * Constructor
		 * 
		 * @param tripDistance
		 *            trip distance.
		 * @param totalVehicleDistance
		 *            total vehicle distance.
		 */
		public VehicleDistance(Double tripDistance, Double totalVehicleDistance) {
			
			this.tripDistance = tripDistance;
			this.totalVehicleDistance = totalVehicleDistance;
		}

		/**
		 * Constructor
		 * 
		 * @param deviceId
		 *            ID of the device
		 * @param timeDateMillis
		 *            when the event was generated, in milliseconds.
		 * @param timeDateText
		 *            when the event was generated, as text.
		 * @param tripDistance
		 *            trip distance.
		 * @param totalVehicleDistance
		 *            total vehicle distance.
		 */
		public VehicleDistance(int deviceId, long timeDateMillis, String timeDateText, Double tripDistance, Double totalVehicleDistance) {
			
			this.deviceId = deviceId;
			this.timeDateMillis = timeDateMillis;
			this.timeDateText = timeDateText;
			this.tripDistance = tripDistance;
			this.totalVehicleDistance = totalVehicleDistance;
		}
}

/*
 * Holds one named place of a user, with its id, Float latitude and longitude and icon; the
 * constructor takes placeId first and userId last.
 */
package garnetro;

public class GarneTroUserPlace {
	public int userId;
	public String name;
	public String placeId;
	public Float latitude;
	public Float longitude;
	public String icon;

	public GarneTroUserPlace(String placeId, String name, Float latitude,
			Float longitude, String icon, int userId) {
		this.placeId = placeId;
		this.name = name;
		this.userId = userId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.icon = icon;
	}
}

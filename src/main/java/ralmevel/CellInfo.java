/*
 * Holds the MCC, MNC, LAC and CID codes with a latitude, longitude, numberOfPositionsUsed and
 * lastUpdated. The four-argument constructor sets only the codes, leaving latitude and longitude
 * null and the two primitives at 0.
 */
package ralmevel;

public class CellInfo {

	public Integer MCC, MNC, LAC, CID;
	public Float latitude, longitude;
	public int numberOfPositionsUsed;
	public long lastUpdated;

	public CellInfo(Integer MCC, Integer MNC, Integer LAC, Integer CID, Float latitude, Float longitude, int numberOfPositionsUsed, long lastUpdated) {
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
		this.latitude = latitude;
		this.longitude = longitude;
		this.numberOfPositionsUsed = numberOfPositionsUsed;
		this.lastUpdated = lastUpdated;
	}

	public CellInfo(Integer MCC, Integer MNC, Integer LAC, Integer CID) {
		this.MCC = MCC;
		this.MNC = MNC;
		this.LAC = LAC;
		this.CID = CID;
	}
}

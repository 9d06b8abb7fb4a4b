/*
 * Fills allvalidlocations with positions for one cell and runs
 * RalmeVelController.buildCellsDatabase. It then reads the cell back through
 * GarneTroDataBaseController, in the same way the device controllers look up a cell. The cell
 * position is expected to be the mean of the distinct positions seen in it, and
 * most_common_position_in_cells counts them. Adding a third place and rebuilding must move the
 * mean and raise the count.
 */
package ralmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnetro.GarneTroDataBaseController;
import garnetro.WebAppHarness;

import org.junit.jupiter.api.Test;

/** Cell positions built from the stored device positions, read back as the device controllers do. */
class CellsTest extends WebAppHarness {

	@Test
	void aCellGetsTheAverageOfTheDistinctPositionsSeenInIt() throws Exception {
		// The cell id comes from the clock, so rows left by earlier runs are unlikely to share
		// this MCC, MNC, LAC and CID key.
		int cid = (int) (System.nanoTime() % 1000000000);
		String position = "insert into allvalidlocations (deviceid, positiontime, latitude, longitude, MCC, MNC, LAC, CID) values (?,?,?,?,732,101,2030,?)";
		insert(position, 1, 1000L, 4.60, -74.08, cid);
		insert(position, 1, 2000L, 4.60, -74.08, cid); // the same place again counts once
		insert(position, 2, 3000L, 4.64, -74.04, cid);
		// These properties are set before the controller is created and run, so it reads its
		// database settings from them.
		System.setProperty("ralmevel.dburl", "jdbc:mysql://localhost:3306/locator");
		System.setProperty("ralmevel.dbuser", "locator");
		System.setProperty("ralmevel.dbpassword", "locator");

		assertTrue(new RalmeVelController().buildCellsDatabase());

		GarneTroDataBaseController dataBase = new GarneTroDataBaseController();
		dataBase.conectar("com.mysql.jdbc.Driver", "jdbc:mysql://localhost:3306/locator", "locator", "locator");
		CellInfo cell = dataBase.getCellInfoFromDatabase(732, 101, 2030, cid);
		// Distinct places (4.60, -74.08) and (4.64, -74.04) average to (4.62, -74.06); the
		// repeated first place is not counted twice.
		assertEquals(4.62, cell.latitude, 0.0001);
		assertEquals(-74.06, cell.longitude, 0.0001);
		assertEquals(2, queryValue("select usedpositions from most_common_position_in_cells where CID=?", cid));

		insert(position, 3, 4000L, 4.68, -74.06, cid);
		assertTrue(new RalmeVelController().buildCellsDatabase());
		cell = dataBase.getCellInfoFromDatabase(732, 101, 2030, cid);
		// With (4.68, -74.06) added, latitude becomes (4.60 + 4.64 + 4.68) / 3 = 4.64, and
		// longitude stays at (-74.08 - 74.04 - 74.06) / 3 = -74.06.
		assertEquals(4.64, cell.latitude, 0.0001);
		assertEquals(-74.06, cell.longitude, 0.0001);
		assertEquals(3, queryValue("select usedpositions from most_common_position_in_cells where CID=?", cid));
	}
}

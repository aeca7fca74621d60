/*
 * Tests OpenBisDatasetSource against an OpenBisStandInServer that is filled anew before each test.
 * It covers rows per data set type, file lists, session links and file content. Two of the tests
 * end all server sessions to show that the source logs in again on its next call.
 */
package ch.torrivo.ethz.imsb.openbisconnector.datasets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.DataSet;
import ch.torrivo.cisd.openbis.standin.OpenBisStandInServer;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisConnection;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class OpenBisDatasetSourceTest {

	private static final String URL = "http://localhost:8443/datasets-test";

	private OpenBisStandInServer server;
	private OpenBisDatasetSource source;
	private Date date;

	@Before
	public void fillServer() throws Exception {
		server = new OpenBisStandInServer(URL);
		server.addUser("etl", "secret");
		// The source is expected to format registration dates back in this same pattern.
		date = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2023/11/14 09:30");
		// DS1 is visible to etl and alice, DS2 and DS3 only to alice. getDatasetsByType without a
		// user asks as etl, so it finds one MZXML data set.
		server.addDataSet(new DataSet("DS1", "MZXML", date, "/LAB/PROT/EXP1", "/LAB/S1", null, Map.of("COMMENT", "first")),
				Map.of("original/run1.mzXML", "<mzXML/>", "notes.txt", "run 1 notes"), "etl", "alice");
		server.addDataSet(new DataSet("DS2", "MZXML", date, "/LAB/PROT/EXP2", null, null, Map.of()), Map.of(), "alice");
		server.addDataSet(new DataSet("DS3", "SEARCH", date, null, null, null, Map.of()), Map.of(), "alice");
		source = new OpenBisDatasetSource(new OpenBisConnection(URL, "etl", "secret"));
	}

	@Test
	public void getDatasetsByTypeGivesOneRowPerDatasetOfTheUser() {
		List<OpenBisData> rows = source.getDatasetsByType("MZXML", "alice");
		assertEquals(2, rows.size());
		OpenBisData row = rows.get(0);
		assertEquals("DS1", row.getValue(OpenBisData.CODE));
		assertEquals("MZXML", row.getValue(OpenBisData.DS_TYPE));
		assertEquals("2023/11/14 09:30", row.getValue(OpenBisData.REGISTRATION_DATE));
		assertEquals("LAB", row.getValue(OpenBisData.SPACE));
		assertEquals("PROT", row.getValue(OpenBisData.PROJECT));
		assertEquals("EXP1", row.getValue(OpenBisData.EXPERIMNET_NAME));
		assertEquals("/LAB/S1", row.getValue(OpenBisData.SAMPLE_NAME));
		assertEquals("first", row.getValue("COMMENT"));
		// All rows of one result share one attribute-name set, and it includes property keys such
		// as COMMENT.
		assertSame(row.getAttributeNames(), rows.get(1).getAttributeNames());
		assertTrue(row.getAttributeNames().contains("COMMENT"));
		assertEquals(1, source.getDatasetsByType("MZXML").size());
		// After the server ends the source's session, the next call must log in again and not
		// fail.
		server.endSessions();
		assertEquals("DS3", source.getDatasetsByType("SEARCH", "alice").get(0).getValue(OpenBisData.CODE));
	}

	@Test
	public void getDatasetsByTypeSplitsExperimentsAndNamesSamples() {
		DataSet container = new DataSet("POOL", "CONTAINER", date, null, "/LAB/POOL-1", null, Map.of());
		// R1 has a two-part experiment identifier, no sample of its own, and a property named like
		// the CODE column.
		server.addDataSet(new DataSet("R1", "RULES", date, "/LAB/PROT", null, container, Map.of(OpenBisData.CODE, "fake")), Map.of(), "alice");
		server.addDataSet(new DataSet("R2", "RULES", date, null, null, null, Map.of()), Map.of(), "alice");
		List<OpenBisData> rows = source.getDatasetsByType("RULES", "alice");
		OpenBisData partial = rows.get(0);
		assertEquals("LAB", partial.getValue(OpenBisData.SPACE));
		assertEquals("PROT", partial.getValue(OpenBisData.PROJECT));
		// With no third identifier part, the experiment name is NA. The sample name is only the
		// last part of the container's sample identifier, unlike DS1's full /LAB/S1. The CODE
		// property does not replace the real code.
		assertEquals("NA", partial.getValue(OpenBisData.EXPERIMNET_NAME));
		assertEquals("POOL-1", partial.getValue(OpenBisData.SAMPLE_NAME));
		assertEquals("R1", partial.getValue(OpenBisData.CODE));
		OpenBisData none = rows.get(1);
		// With no experiment, the ID is stored as null. SPACE is not stored at all, so getValue
		// gives unknown.
		assertNull(none.getValue(OpenBisData.EXPERIMNET_ID));
		assertEquals("unknown", none.getValue(OpenBisData.SPACE));
		assertNull(none.getValue(OpenBisData.SAMPLE_NAME));
	}

	@Test
	public void getFilesListsThePathsOfTheDataset() {
		// The paths are expected in sorted order, which the fixture's Map.of does not guarantee by
		// itself.
		assertEquals(List.of("notes.txt", "original/run1.mzXML"), source.getFiles("DS1"));
		server.endSessions();
		assertEquals(2, source.getFiles("DS1").size());
		assertNull(source.getFiles("NO-SUCH-CODE"));
	}

	@Test
	public void getLinkOfFileGivesTheSessionUrl() {
		String link = source.getLinkOfFile("DS1", "notes.txt");
		// The token in the session link is expected to begin with the login user's name, etl-.
		assertTrue(link, link.startsWith(URL + "/datastore_server/DS1/notes.txt?sessionID=etl-"));
		assertNull(source.getLinkOfFile("NO-SUCH-CODE", "notes.txt"));
	}

	@Test
	public void getFileStreamsTheContent() throws Exception {
		assertEquals("run 1 notes", new String(source.getFile("DS1", "notes.txt").readAllBytes()));
		assertNull(source.getFile("NO-SUCH-CODE", "notes.txt"));
	}
}

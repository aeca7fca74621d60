/*
 * Tests OpenBisSamplesSource against an OpenBisStandInServer holding proteomics samples of alice
 * and carol, and alice's two tags. The cases cover which data sets become rows, how columns and
 * sample kinds are filled, per-user caching and refresh, failed logins, and tags.
 */
package ch.torrivo.ethz.imsb.openbisconnector.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import ch.torrivo.cisd.openbis.generic.shared.basic.dto.Metaproject;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.DataSet;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.Experiment;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.MsInjectionDataInfo;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.PropertyKey;
import ch.torrivo.cisd.openbis.standin.OpenBisStandInServer;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisConnection;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class OpenBisSamplesSourceTest {

	private static final String URL = "http://localhost:8443/samples-test";

	private OpenBisStandInServer server;
	private OpenBisSamplesSource source;

	@Before
	public void fillServer() {
		server = new OpenBisStandInServer(URL);
		server.addUser("etl", "secret");
		Experiment experiment = new Experiment("LAB", "PROT", "BIO1");
		// INJ1 has data sets of three types and INJ2 has one. Tags below point at IDs 102 to 104.
		server.addSample("alice", new MsInjectionDataInfo(11, "INJ1", experiment, "/LAB/CELLS-A", properties("SAMPLE_TYPE", "BGAL digest"), List.of(
				dataset(101, "RAW_DATA", Map.of()), dataset(102, "MZXML_DATA", Map.of()), dataset(103, "PROT_RESULT", Map.of()))));
		server.addSample("alice", new MsInjectionDataInfo(12, "INJ2", experiment, "/LAB/CELLS-B", Map.of(), List.of(dataset(104, "MZXML_DATA", Map.of()))));
		server.addTag("alice", "good-runs", 102L, 104L);
		server.addTag("alice", "to-check", 103L);
		source = new OpenBisSamplesSource(new OpenBisConnection(URL, "etl", "secret"));
	}

	@Test
	public void getSamplesGivesOneRowPerNonRawDataset() {
		List<OpenBisData> rows = source.getSamples("alice");
		// Rows follow the order of the data sets and leave out RAW_DATA. Each row's ID is its data
		// set ID as a string.
		assertEquals(List.of("102", "103", "104"), ids(rows));
		OpenBisData row = rows.get(0);
		assertEquals("DS-102", row.getValue(OpenBisData.CODE));
		assertEquals("MZXML_DATA", row.getValue(OpenBisData.DS_TYPE));
		assertEquals("LAB", row.getValue(OpenBisData.SPACE));
		assertEquals("PROT", row.getValue(OpenBisData.PROJECT));
		assertEquals("BIO1", row.getValue(OpenBisData.BIO_EXPERIMENT));
		// BIO_SAMPLE is the last part of /LAB/CELLS-A, and SAMPLE_CODE is the injection code.
		// INJ1's BGAL digest type gives standard; INJ2, which has no properties, gives sample.
		assertEquals("CELLS-A", row.getValue("BIO_SAMPLE"));
		assertEquals("INJ1", row.getValue("SAMPLE_CODE"));
		assertEquals("standard", row.getValue(OpenBisData.STD_SAMPLE_TYPE));
		assertEquals("sample", rows.get(2).getValue(OpenBisData.STD_SAMPLE_TYPE));
	}

	@Test
	public void getSamplesServesTheCacheUntilAnUpdateIsRequestedOrTheUserRemoved() {
		List<OpenBisData> first = source.getSamples("alice");
		first.get(0).setSelected(true);
		server.addSample("alice", new MsInjectionDataInfo(13, "INJ3", null, null, Map.of(), List.of(dataset(105, "MZXML_DATA", Map.of()))));
		// The newly added sample is not seen: the same cached list comes back, with its selection
		// cleared.
		assertSame(first, source.getSamples("alice"));
		assertFalse(first.get(0).isSelected());
		// requestUpdate drops the cache, and removeUserFromDataStore below does the same.
		source.requestUpdate("alice");
		assertEquals(4, source.getSamples("alice").size());
		server.addSample("alice", new MsInjectionDataInfo(14, "INJ4", null, null, Map.of(), List.of(dataset(106, "MZXML_DATA", Map.of()))));
		source.removeUserFromDataStore("alice");
		assertEquals(5, source.getSamples("alice").size());
	}

	@Test
	public void getSamplesGivesNoRowsWhenTheLoginFailsAndFetchesAgainNextTime() {
		assertEquals(3, source.getSamples("alice").size());
		// With the stored password changed, the facade factory returns no facade for the source's
		// next login.
		server.addUser("etl", "changed");
		source.requestUpdate("alice");
		// A failed fetch gives an empty list, with or without a type filter. It is not cached:
		// once the password is restored, the next call fetches three rows without requestUpdate.
		assertEquals(List.of(), source.getSamples("alice"));
		assertEquals(List.of(), source.getSamples("alice", "MZXML_DATA"));
		server.addUser("etl", "secret");
		assertEquals(3, source.getSamples("alice").size());
	}

	@Test
	public void getSamplesReadsPropertiesAndTellsStandardsAndBlanks() {
		Map<PropertyKey, Serializable> sampleProperties = properties("SAMPLE_TYPE", "Water");
		// Map.of rejects null values, which is why properties builds a HashMap.
		sampleProperties.put(new PropertyKey("COMMENT"), null);
		server.addSample("carol", new MsInjectionDataInfo(21, "INJ5", null, null, sampleProperties, List.of(
				dataset(201, "MZXML_DATA", properties("SAMPLE_ID", "std-3")),
				dataset(202, "MZXML_DATA", Map.of(new PropertyKey("SAMPLE_ID"), "std-3", new PropertyKey("SAMPLE_NAME"), "Blank run",
						new PropertyKey("SAMPLE_CODE"), "fake")),
				dataset(203, "MZXML_DATA", Map.of()), dataset(204, "MS_RAW_DATA", Map.of()))));
		List<OpenBisData> rows = source.getSamples("carol");
		// Data set 204, of type MS_RAW_DATA, gives no row. 201 is standard through its SAMPLE_ID.
		// 202 has the same ID and adds a Blank run name, and it is blank. 203 has no properties
		// and is blank under the sample's Water type. The SAMPLE_CODE property leaves INJ5 in
		// place.
		assertEquals(List.of("201", "202", "203"), ids(rows));
		assertEquals("standard", rows.get(0).getValue(OpenBisData.STD_SAMPLE_TYPE));
		assertEquals("blank", rows.get(1).getValue(OpenBisData.STD_SAMPLE_TYPE));
		assertEquals("blank", rows.get(2).getValue(OpenBisData.STD_SAMPLE_TYPE));
		assertEquals("INJ5", rows.get(1).getValue("SAMPLE_CODE"));
		// A null property, a missing experiment and a missing sample identifier all show as
		// unknown?, not as the unknown of absent keys.
		assertEquals("unknown?", rows.get(0).getValue("COMMENT"));
		assertEquals("unknown?", rows.get(0).getValue(OpenBisData.BIO_EXPERIMENT));
		assertEquals("unknown?", rows.get(0).getValue("BIO_SAMPLE"));
	}

	@Test
	public void getSamplesOfATypeKeepsOnlyThatType() {
		assertEquals(List.of("102", "104"), ids(source.getSamples("alice", "MZXML_DATA")));
	}

	@Test
	public void getTagsGivesTheUsersTags() {
		List<String> names = new ArrayList<String>();
		for (Metaproject tag : source.getTags("alice")) {
			names.add(tag.getName());
		}
		assertEquals(List.of("good-runs", "to-check"), names);
		// A user with no tags gets an empty list.
		assertEquals(List.of(), source.getTags("bob"));
	}

	@Test
	public void getDatasetIdsForTagGivesTheIdsOfTheSampleRows() {
		// The tag's IDs must equal the row ID strings, here 102 and 104. An unknown tag gives an
		// empty list.
		assertEquals(ids(source.getSamples("alice", "MZXML_DATA")), source.getDatasetIdsForTag("alice", "good-runs"));
		assertEquals(List.of(), source.getDatasetIdsForTag("alice", "no-such-tag"));
	}

	private static DataSet dataset(long id, String type, Map<PropertyKey, Serializable> properties) {
		// Each code is DS- plus the ID, so data set 102 has code DS-102. The registration date is
		// the current time, and no test checks it.
		return new DataSet(id, "DS-" + id, type, new Date(), properties);
	}

	private static Map<PropertyKey, Serializable> properties(String code, String value) {
		Map<PropertyKey, Serializable> properties = new HashMap<PropertyKey, Serializable>();
		properties.put(new PropertyKey(code), value);
		return properties;
	}

	private static List<String> ids(List<OpenBisData> rows) {
		List<String> ids = new ArrayList<String>();
		for (OpenBisData row : rows) {
			ids.add(row.getId());
		}
		return ids;
	}
}

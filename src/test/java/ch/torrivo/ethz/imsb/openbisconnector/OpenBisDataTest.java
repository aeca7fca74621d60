/*
 * Checks OpenBisData's value lookup and the display labels it derives from attribute keys.
 */
package ch.torrivo.ethz.imsb.openbisconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TreeSet;

import org.junit.Test;

public class OpenBisDataTest {

	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty row.
	 */
	private final OpenBisData row = new OpenBisData(new TreeSet<String>());

	@Test
	public void getValueTellsAnAbsentKeyFromAStoredNull() {
		// getId gives null before an ID is stored, and getValue gives unknown for a key never
		// stored. A null that was stored explicitly stays null.
		assertNull(row.getId());
		row.putValue(OpenBisData.ID_KEY, "7");
		row.putValue(OpenBisData.SAMPLE_NAME, null);
		assertEquals("7", row.getId());
		assertEquals("unknown", row.getValue("ABSENT"));
		assertNull(row.getValue(OpenBisData.SAMPLE_NAME));
	}

	@Test
	public void formatAttributeNameLabelsKnownKeysAndKeepsOthers() {
		// Each pair is a key and its expected label: number or Z_ prefixes are dropped, hyphens
		// become underscores, and other keys stay as they are.
		String[][] labels = { { "0_ID", "ID" }, { "3_EXP_CODE", "CODE" }, { "2_EXP_PROJECT", "PROJECT" }, { "1_EXP_SPACE", "SPACE" },
				{ "2_PROJECT", "PROJECT" }, { "1_SPACE", "SPACE" }, { "Z_REGISTRATION_DATE", "REGISTRATION_DATE" },
				{ "PARENT-DATA-SET-CODES", "PARENT_DATA_SET_CODES" }, { "3_CODE", "CODE" }, { "11_BIO_EXPERIMENT", "BIO_EXPERIMENT" },
				{ "2_SAMPLE_CODE", "SAMPLE_CODE" }, { "4_STD_SAMPLE_TYPE", "STD_SAMPLE_TYPE" }, { "COMMENT", "COMMENT" } };
		for (String[] label : labels) {
			assertEquals(label[1], row.formatAttributeName(label[0]));
		}
	}
}

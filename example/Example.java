/*
 * Loads an OpenBisStandInServer with one login user, three general data sets, two proteomics
 * samples and two tags, then reads them through OpenBisDatasetSource, OpenBisProjects and
 * OpenBisSamplesSource and prints the rows. The sources never get the server object: ServiceFinder
 * and the facade factories find it with OpenBisStandInServer.at by URL. So the server must be
 * built at the connection's URL and filled before the first read.
 */
import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.DataSet;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.Project;
import ch.torrivo.cisd.openbis.generic.shared.basic.dto.Metaproject;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.Experiment;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.MsInjectionDataInfo;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.PropertyKey;
import ch.torrivo.cisd.openbis.standin.OpenBisStandInServer;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisConnection;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;
import ch.torrivo.ethz.imsb.openbisconnector.datasets.OpenBisDatasetSource;
import ch.torrivo.ethz.imsb.openbisconnector.project.OpenBisProjects;
import ch.torrivo.ethz.imsb.openbisconnector.samples.OpenBisSamplesSource;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Fills the stand-in OpenBIS server of stubs/, then reads it through the library's classes.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String url = "http://localhost:8443/openbis";
		OpenBisStandInServer server = new OpenBisStandInServer(url);
		// The connection logs in with this name and password; with any other password, the logins
		// fail.
		server.addUser("etl", "secret");
		Date date = new Date(1700000000000L);
		// The names after the file map are the users who may see the data set: etl and alice here,
		// and only alice for the next two. File contents go in as strings and getFile streams them
		// back as bytes.
		server.addDataSet(new DataSet("20231114-1", "MZXML", date, "/LAB/PROT/EXP1", "/LAB/S1", null, Map.of("COMMENT", "first")),
				Map.of("original/run1.mzXML", "<mzXML run1/>", "original/notes.txt", "run 1 notes"), "etl", "alice");
		// Only the container has a sample, so this row's sample name comes from the container. The
		// tests expect only its last part, POOL.
		server.addDataSet(new DataSet("20231114-2", "MZXML", date, "/LAB/PROT/EXP2", null,
				new DataSet("20231114-0", "CONTAINER", date, null, "/LAB/POOL", null, Map.of()), Map.of()), Map.of(), "alice");
		server.addDataSet(new DataSet("20231114-3", "SEARCH", date, null, null, null, Map.of()), Map.of(), "alice");
		OpenBisConnection connection = new OpenBisConnection(url, "etl", "secret");

		OpenBisDatasetSource datasets = new OpenBisDatasetSource(connection);
		System.out.println("MZXML datasets for alice:");
		// Naming alice gives both MZXML data sets, 20231114-1 first. Without a user, the
		// connection's user etl is asked, and only 20231114-1 is visible to it.
		print(datasets.getDatasetsByType("MZXML", "alice"));
		System.out.println("MZXML datasets for etl:");
		print(datasets.getDatasetsByType("MZXML"));
		System.out.println("Files of 20231114-1: " + datasets.getFiles("20231114-1"));
		System.out.println("Link: " + datasets.getLinkOfFile("20231114-1", "original/notes.txt"));
		System.out.println("Content: " + new String(datasets.getFile("20231114-1", "original/notes.txt").readAllBytes()));
		// An unknown code gives null rather than an empty list, so this prints null.
		System.out.println("Files of an unknown dataset: " + datasets.getFiles("NO-SUCH-CODE"));

		// OpenBisProjects drops the MS_DATA space, so the loop prints CORE with QC, then LAB with
		// PROT and META in input order.
		OpenBisProjects projects = new OpenBisProjects(List.of(new Project("LAB", "PROT"), new Project("MS_DATA", "RAW"),
				new Project("LAB", "META"), new Project("CORE", "QC")));
		for (String space : projects.spaces()) {
			System.out.println("Space " + space + ": " + projects.projectsInSpace(space));
		}

		Experiment experiment = new Experiment("LAB", "PROT", "BIO1");
		// Data set 101, of type RAW_DATA, is expected to give no row, so INJ1 gives rows 102 and
		// 103.
		server.addSample("alice", new MsInjectionDataInfo(11, "INJ1", experiment, "/LAB/CELLS-A", Map.of(property("SAMPLE_TYPE"), "BGAL digest"), List.of(
				dataset(101, "INJ1-RAW", "RAW_DATA", Map.of()),
				dataset(102, "INJ1-MZ", "MZXML_DATA", Map.of()),
				dataset(103, "INJ1-SEARCH", "PROT_RESULT", Map.of(property("SAMPLE_NAME"), "wash run")))));
		server.addSample("alice", new MsInjectionDataInfo(12, "INJ2", experiment, "/LAB/CELLS-B", Map.of(), List.of(
				dataset(104, "INJ2-MZ", "MZXML_DATA", Map.of()))));
		server.addTag("alice", "good-runs", 102L, 104L);
		server.addTag("alice", "to-check", 103L);

		OpenBisSamplesSource samples = new OpenBisSamplesSource(connection);
		System.out.println("Samples of alice:");
		print(samples.getSamples("alice"));
		// getSamples keeps a cached list per user, and requestUpdate makes the next call fetch
		// again. With the server unchanged, the count stays at three.
		samples.requestUpdate("alice");
		System.out.println("Samples of alice after requestUpdate: " + samples.getSamples("alice").size() + " rows");
		System.out.println("MZXML_DATA samples of alice:");
		print(samples.getSamples("alice", "MZXML_DATA"));
		for (Metaproject tag : samples.getTags("alice")) {
			// Tag IDs come back as strings, so good-runs lists 102 and 104 and to-check lists 103.
			System.out.println("Tag of alice: " + tag.getName() + " -> dataset IDs " + samples.getDatasetIdsForTag("alice", tag.getName()));
		}
		System.out.println("Tags of bob: " + samples.getTags("bob"));
	}

	private static PropertyKey property(String code) {
		return new PropertyKey(code);
	}

	/**
	 * The full name avoids a clash with the imported general DataSet. Every proteomics data set
	 * gets the same fixed registration time as the general ones above.
	 */
	private static ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.DataSet dataset(long id, String code, String type,
			Map<PropertyKey, Serializable> properties) {
		return new ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.DataSet(id, code, type, new Date(1700000000000L), properties);
	}

	/**
	 * All rows of one result share one attribute-name set, so each row prints every column of the
	 * result. A column the row lacks shows as unknown.
	 */
	private static void print(List<OpenBisData> rows) {
		for (OpenBisData row : rows) {
			StringBuilder line = new StringBuilder(" ");
			for (String column : row.getAttributeNames()) {
				line.append(" ").append(row.formatAttributeName(column)).append("=").append(row.getValue(column));
			}
			System.out.println(line);
		}
	}
}

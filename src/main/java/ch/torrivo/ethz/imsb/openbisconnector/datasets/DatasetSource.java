/*
 * Defines where dataset listings and files come from: searching by dataset type, optionally on
 * behalf of a given user, and listing, linking to or streaming a dataset's files by its code.
 */
package ch.torrivo.ethz.imsb.openbisconnector.datasets;

import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;

import java.io.InputStream;
import java.util.List;

public interface DatasetSource {
	
	public List<OpenBisData> getDatasetsByType(String type, String userId);

	public List<OpenBisData> getDatasetsByType(String type);

	public List<String> getFiles(String datasetCode);

	public String getLinkOfFile(String datasetCode, String fileName);

	public InputStream getFile(String datasetCode, String fileName);

}

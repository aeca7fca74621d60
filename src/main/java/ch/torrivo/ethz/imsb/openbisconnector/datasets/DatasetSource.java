package ch.torrivo.ethz.imsb.openbisconnector.datasets;

import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;

import java.io.InputStream;
import java.util.List;

/**
 * Looks up datasets by type and the files inside one dataset, addressed by its code.
 */
public interface DatasetSource {
	
	public List<OpenBisData> getDatasetsByType(String type, String userId);

	public List<OpenBisData> getDatasetsByType(String recentOligTypes);

	public List<String> getFiles(String selectedDataset);

	public String getLinkOfFile(String selectedData, String fileName);

	public InputStream getFile(String selectedData, String fileName);

}

// Stand-in for the OpenBIS data store's file record: a file's path in its data set.
package ch.torrivo.cisd.openbis.dss.generic.shared.api.v1;

public class FileInfoDssDTO {

	private final String pathInDataSet;

	public FileInfoDssDTO(String pathInDataSet) {
		this.pathInDataSet = pathInDataSet;
	}

	public String getPathInDataSet() {
		return pathInDataSet;
	}
}

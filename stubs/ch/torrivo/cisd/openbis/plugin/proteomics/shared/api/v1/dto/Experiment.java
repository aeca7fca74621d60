// Stand-in for the OpenBIS proteomics experiment record: an experiment code in a project of a space.
package ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto;

public class Experiment {

	private final String spaceCode;
	private final String projectCode;
	private final String code;

	public Experiment(String spaceCode, String projectCode, String code) {
		this.spaceCode = spaceCode;
		this.projectCode = projectCode;
		this.code = code;
	}

	public String getSpaceCode() {
		return spaceCode;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public String getCode() {
		return code;
	}
}

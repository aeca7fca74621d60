// Stand-in for the OpenBIS project record: a project code in a space.
package ch.torrivo.cisd.openbis.generic.shared.api.v1.dto;

public class Project {

	private final String spaceCode;
	private final String code;

	public Project(String spaceCode, String code) {
		this.spaceCode = spaceCode;
		this.code = code;
	}

	public String getSpaceCode() {
		return spaceCode;
	}

	public String getCode() {
		return code;
	}
}

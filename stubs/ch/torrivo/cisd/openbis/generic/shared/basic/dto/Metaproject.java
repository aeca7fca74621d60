// Stand-in for the OpenBIS metaproject, the tag that a user gives to data sets.
package ch.torrivo.cisd.openbis.generic.shared.basic.dto;

public class Metaproject {

	private final String name;

	public Metaproject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

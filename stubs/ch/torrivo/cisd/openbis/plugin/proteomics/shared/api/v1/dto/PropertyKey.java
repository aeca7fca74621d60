// Stand-in for the OpenBIS proteomics property key: a property code.
package ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto;

public class PropertyKey {

	private final String code;

	public PropertyKey(String code) {
		this.code = code;
	}

	/**
	 * @return "PropertyKey[CODE]".
	 */
	@Override
	public String toString() {
		return "PropertyKey[" + code + "]";
	}
}

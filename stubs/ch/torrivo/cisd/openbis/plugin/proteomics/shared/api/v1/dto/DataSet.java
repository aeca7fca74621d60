// Stand-in for the OpenBIS proteomics data set record of an MS injection sample.
package ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class DataSet {

	private final long id;
	private final String code;
	private final String type;
	private final Date registrationDate;
	private final Map<PropertyKey, Serializable> properties;

	public DataSet(long id, String code, String type, Date registrationDate, Map<PropertyKey, Serializable> properties) {
		this.id = id;
		this.code = code;
		this.type = type;
		this.registrationDate = registrationDate;
		this.properties = properties;
	}

	public long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public Map<PropertyKey, Serializable> getProperties() {
		return properties;
	}
}

// Stand-in for the OpenBIS data set record that the general information service returns.
package ch.torrivo.cisd.openbis.generic.shared.api.v1.dto;

import java.util.Date;
import java.util.Map;

public class DataSet {

	private final String code;
	private final String dataSetTypeCode;
	private final Date registrationDate;
	private final String experimentIdentifier;
	private final String sampleIdentifierOrNull;
	private final DataSet containerOrNull;
	private final Map<String, String> properties;

	public DataSet(String code, String dataSetTypeCode, Date registrationDate, String experimentIdentifier,
			String sampleIdentifierOrNull, DataSet containerOrNull, Map<String, String> properties) {
		this.code = code;
		this.dataSetTypeCode = dataSetTypeCode;
		this.registrationDate = registrationDate;
		this.experimentIdentifier = experimentIdentifier;
		this.sampleIdentifierOrNull = sampleIdentifierOrNull;
		this.containerOrNull = containerOrNull;
		this.properties = properties;
	}

	public String getCode() {
		return code;
	}

	public String getDataSetTypeCode() {
		return dataSetTypeCode;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public String getExperimentIdentifier() {
		return experimentIdentifier;
	}

	public String getSampleIdentifierOrNull() {
		return sampleIdentifierOrNull;
	}

	public DataSet getContainerOrNull() {
		return containerOrNull;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}

// Stand-in for the OpenBIS proteomics record of one MS injection sample: its data sets, its
// properties, and the biological experiment and sample it comes from.
package ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MsInjectionDataInfo {

	private final long msInjectionSampleID;
	private final String msInjectionSampleCode;
	private final Experiment biologicalExperiment;
	private final String biologicalSampleIdentifier;
	private final Map<PropertyKey, Serializable> msInjectionSampleProperties;
	private final List<DataSet> dataSets;

	public MsInjectionDataInfo(long msInjectionSampleID, String msInjectionSampleCode, Experiment biologicalExperiment,
			String biologicalSampleIdentifier, Map<PropertyKey, Serializable> msInjectionSampleProperties, List<DataSet> dataSets) {
		this.msInjectionSampleID = msInjectionSampleID;
		this.msInjectionSampleCode = msInjectionSampleCode;
		this.biologicalExperiment = biologicalExperiment;
		this.biologicalSampleIdentifier = biologicalSampleIdentifier;
		this.msInjectionSampleProperties = msInjectionSampleProperties;
		this.dataSets = dataSets;
	}

	public long getMsInjectionSampleID() {
		return msInjectionSampleID;
	}

	public String getMsInjectionSampleCode() {
		return msInjectionSampleCode;
	}

	public Experiment getBiologicalExperiment() {
		return biologicalExperiment;
	}

	/**
	 * @return "/SPACE/PROJECT/CODE" of the biological experiment, or null without one.
	 */
	public String getBiologicalExperimentIdentifier() {
		if (biologicalExperiment == null) {
			return null;
		}
		return "/" + biologicalExperiment.getSpaceCode() + "/" + biologicalExperiment.getProjectCode() + "/" + biologicalExperiment.getCode();
	}

	public String getBiologicalSampleIdentifier() {
		return biologicalSampleIdentifier;
	}

	public Map<PropertyKey, Serializable> getMsInjectionSampleProperties() {
		return msInjectionSampleProperties;
	}

	public List<DataSet> getDataSets() {
		return dataSets;
	}
}

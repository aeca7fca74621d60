package ch.torrivo.ethz.imsb.openbisconnector.samples;

import ch.torrivo.cisd.openbis.generic.shared.basic.dto.Metaproject;
import ch.torrivo.cisd.openbis.plugin.proteomics.client.api.v1.FacadeFactory;
import ch.torrivo.cisd.openbis.plugin.proteomics.client.api.v1.IProteomicsDataApiFacade;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.DataSet;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.MsInjectionDataInfo;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.PropertyKey;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisConnection;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;
import ch.torrivo.ethz.imsb.openbisconnector.metaprojects.OpenBisMetaprojectSource;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Caches one sample list per username; an entry is rebuilt only when requested, missing, or never
 * fetched.
 */
public class OpenBisSamplesSource implements SampleSource {
	
	/** Simple metaprojects source. */
	private final OpenBisMetaprojectSource metaprojectSource;
	
	/** Maps between username and the experiments loaded from the OpenBis session. */
	private HashMap<String, List<OpenBisData>> dataStore = new HashMap<String, List<OpenBisData>>();

	/** Maps between username and the need for update (true when the map is not yet complete). */
	private HashMap<String, Boolean> updateRequests = new HashMap<String, Boolean>();

	/** The information for connecting OpenBIS. */
	OpenBisConnection openBisConnection;
	
	/**
	 * The constructor.
	 * @param openBisConnection the connection information.
	 */
	public OpenBisSamplesSource(OpenBisConnection openBisConnection){
		this.openBisConnection = openBisConnection;
		metaprojectSource = new OpenBisMetaprojectSource(openBisConnection);
	}
	
	/* (non-Javadoc)
	 * @see ch.torrivo.ethz.imsb.openbisconnector.samples.SampleSource#requestUpdate(java.lang.String)
	 */
	@Override
	public void requestUpdate(String username) {
		updateRequests.put(username, true);
	}
	
	/**
	 * Delets the cached samples info for a given user.
	 * 
	 * @param username the user whose cached samples are removed.
	 */
	public void removeUserFromDataStore(String username){
		if (dataStore.containsKey(username)) {
			dataStore.remove(username);
		}
	}
	
	/**
	 * Executes the OpenBIS query and returns all DataSets found in the database - including RAW_DATA ones.
	 * RAW_DATA are excluded later, by simply ignoring them when browsing through the DataSets.
	 * 
	 * @param username OpenBIS username used to authenticate for querying OpenBIS
	 * @return list of DataSet, loaded in a MSInjectionDataInfo
	 */
	private List<MsInjectionDataInfo> getDataFromOpenBIS(String username) {
		// The facade logs in with the connection's own credentials and then lists samples on
		// behalf of the given username.
		long start = System.currentTimeMillis();
		IProteomicsDataApiFacade facade = FacadeFactory.create(openBisConnection.getUrl(), openBisConnection.getUserName(), openBisConnection.getPassword());
		System.out.println("Openbis facada create takes " + (System.currentTimeMillis() - start) + "milisec");
		// When no facade is returned this method yields null.
		if (facade != null) {
			try {
				start = System.currentTimeMillis();
				List<MsInjectionDataInfo> samples = facade.listRawDataSamples(username);
				System.out.println("Openbis listRawDataSamples takes " + (System.currentTimeMillis() - start) + "milisec");
				System.out.println("OpenBISHandlerSingleton: getDataFromOpenBIS(): Obtained " + samples.size() + "  sample(s) for " + username);
				return samples;
			} finally {
				facade.logout();
			}
		}
		System.out.println("OpenBISHandlerSingleton: getDataFromOpenBIS(): Couldn't be authenticated.");
		return null;
	}
	
	private void getData(String username) {
		List<MsInjectionDataInfo> samples = getDataFromOpenBIS(username);
		if (samples == null) {
			// Not authenticated: the user's list is dropped, so the next call fetches again.
			dataStore.remove(username);
			return;
		}
		// Sized by sample count, though one sample may add several rows or none.
		List<OpenBisData> store = new ArrayList<OpenBisData>(samples.size());
		// Shared across all rows of this fetch, so every OpenBisData sees the union of column
		// names found so far.
		Set<String> columnNames = new TreeSet<String>();
		for (MsInjectionDataInfo sample : samples) {
			// if there's any dataset present for the sample
			if (sample.getDataSets().size()>0) {
				// browse the datasets of the given sample
				browseDataSets(store, sample, columnNames);
			} else {
				System.out.println("OpenBISHandlerSingleton: getData(): NO dataset for sample " + 
						sample.getMsInjectionSampleCode() + " " + sample.getBiologicalExperimentIdentifier());
			}
		}
		// Replaces any earlier list for the user in one put.
		dataStore.put(username, store);
	}
	
	/**
	 * Browses all DataSets for the given sample and extracts all information populating a OpenBisData row object for each sample.
	 * If the dataset is RAW DATA it's ignored.
	 * 
	 * @param store resulting collection of OpenBisData - one per sample
	 * @param sample sample information used to get all attached datasets
	 * @param columnNames collects the names of all columns found
	 */
	 private void browseDataSets(List<OpenBisData> store, MsInjectionDataInfo sample, Set<String> columnNames) {
		for (DataSet dataset : sample.getDataSets()) {
			Map<PropertyKey, Serializable> datasetProperties = dataset.getProperties();
			// Substring match, so any type containing RAW_DATA is skipped.
			if (!dataset.getType().contains("RAW_DATA")) {
				OpenBisData data = new OpenBisData(columnNames);
				data.putValue("0_ID", ""+dataset.getId());
				data.putValue("3_CODE", dataset.getCode());
				data.putValue("SAMPLE_ID", ""+sample.getMsInjectionSampleID());
				data.putValue("DS_TYPE", dataset.getType());
				// A new formatter per dataset; SimpleDateFormat keeps mutable state, so sharing
				// one would need care.
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm");
				String sampleDate=dateFormat.format(dataset.getRegistrationDate());
				data.putValue("REGISTRATION_DATE",sampleDate);
				if (sample.getBiologicalExperiment()!=null) {
					data.putValue("11_BIO_EXPERIMENT", sample.getBiologicalExperiment().getCode());
					data.putValue("1_SPACE",sample.getBiologicalExperiment().getSpaceCode());
					data.putValue("2_PROJECT", sample.getBiologicalExperiment().getProjectCode());
				} else {
					data.putValue("11_BIO_EXPERIMENT", "unknown?");
				}
				if (sample.getBiologicalSampleIdentifier()!=null) {
					// Keeps only the last segment, e.g. "/SPACE/S1" gives "S1".
					String[] bio_sample_array=sample.getBiologicalSampleIdentifier().split("/");
					data.putValue("BIO_SAMPLE", bio_sample_array[bio_sample_array.length-1]);
				} else {
					data.putValue("BIO_SAMPLE", "unknown?");
				}
				// Sample properties are written first, so dataset properties with the same key
				// overwrite them.
				Map<PropertyKey, Serializable> properties = sample.getMsInjectionSampleProperties();
				readOutProperties(data, properties);						
				readOutProperties(data, datasetProperties);
				// Set after the property readouts, which never write SAMPLE_CODE from a non-null
				// value.
				data.putValue("SAMPLE_CODE", sample.getMsInjectionSampleCode());
				
				String sampleId=data.getValue("SAMPLE_ID");
				String sampleType=data.getValue("SAMPLE_TYPE");
				String sampleName=data.getValue("SAMPLE_NAME");
				
				// samples are considered regular samples by default
				String stdSampleType = "sample";
				
				//see first if sampleType is "standards" or "blanks"
				if (sampleType != null) {
					sampleType=sampleType.toLowerCase();
					if (sampleType.contains("glufib") ||sampleType.contains("bgal") || sampleType.contains("betagal")) {
						stdSampleType = "standard";
					} else if (sampleType.contains("blank") || sampleType.contains("water") || sampleType.contains("wash")) {
						stdSampleType="blank";
					}
				}
				
				//then see what sampleId is telling
				if (sampleId != null) {
					sampleId=sampleId.toLowerCase();
					// Only sampleId also treats "std" and "standard" as standards.
					if (sampleId.contains("glufib") ||sampleId.contains("bgal") || sampleId.contains("betagal") || sampleId.contains("std") || sampleId.contains("standard")) {
						stdSampleType = "standard";
					} else if (sampleId.contains("blank") || sampleId.contains("water") || sampleId.contains("wash")) {
						stdSampleType="blank";
					}
				}
				
				//then see what sampleName is telling
				if (sampleName != null) {
					sampleName=sampleName.toLowerCase();
					if (sampleName.contains("glufib") ||sampleName.contains("bgal") || sampleName.contains("betagal")) {
						stdSampleType = "standard";
					} else if (sampleName.contains("blank") || sampleName.contains("water") || sampleName.contains("wash")) {
						stdSampleType="blank";
					}
				}
				
				data.putValue("4_STD_SAMPLE_TYPE", stdSampleType);
			
				store.add(data);
				// Collected after all putValue calls so the row's full key set is included.
				columnNames.addAll(data.getValues().keySet());
			}
		}
	}

	private void readOutProperties(OpenBisData row, Map<PropertyKey, Serializable> properties){
		Iterator<Map.Entry<PropertyKey, Serializable>> propertiesIterator = properties.entrySet().iterator();
		while (propertiesIterator.hasNext()) {
			Map.Entry<PropertyKey, Serializable> pairs = propertiesIterator.next();
			String rowKey_full = pairs.getKey().toString();
			// Takes the text between the first '[' and the last ']' of the key's string form, e.g.
			// "PropertyKey[X]" gives "X"; without brackets substring throws.
			String rowKey = rowKey_full.substring(rowKey_full.indexOf('[') + 1, rowKey_full.lastIndexOf(']'));
			// Null values become "unknown?" even for SAMPLE_CODE, which a non-null value would not
			// overwrite.
			if (pairs.getValue()==null) {
				row.putValue(rowKey, "unknown?");
			} else {
				if (rowKey.compareToIgnoreCase("SAMPLE_CODE")!=0){
					row.putValue(rowKey, pairs.getValue().toString());
				}
			}
		}
	}

	@Override
	public List<OpenBisData> getSamples(String username) {
		// A user never seen, one with a pending request, or one whose cache was removed all
		// trigger a fresh fetch.
		if (updateRequests.get(username)==null || updateRequests.get(username) == true || !dataStore.containsKey(username)) {
			System.out.println("OpenBISHandlerSingleton: getSamples(): executed for " + username + " updateRequested? " +
					updateRequests.get(username) + " containskey? " + dataStore.containsKey(username));
			getData(username);
			// Cleared only after getData returns, so a fetch that throws leaves the request pending.
			updateRequests.put(username, false);
		} else {
			System.out.println("OpenBISHandlerSingleton: getSamples(): nothing to do request...");
			// Only cached rows are reset; freshly built rows keep whatever selection OpenBisData
			// starts with.
			resetSelections(dataStore.get(username));
		}
		// Returns the cached list itself, so callers share and can modify it; none when the login
		// failed.
		return dataStore.containsKey(username) ? dataStore.get(username) : new ArrayList<OpenBisData>();
	}
	
	@Override
	public List<OpenBisData> getSamples(String username, String datasetType) {
		List<OpenBisData> ret = new ArrayList<OpenBisData>();
		for (OpenBisData d : getSamples(username)) {
			// Rows with a different non-null type are also logged as null and skipped.
			if (d.getValue("DS_TYPE") != null && d.getValue("DS_TYPE").equals(datasetType)) {
				ret.add(d);
			} else {
				System.out.println("SamplesStore: getSamples: " + d.getId() + " dataset_type_value = null -> IGNORED");
			}
		}
		return ret;
	}
	
	/**
	 * Resets the selection boolean to false for all samples in the given store.
	 * 
	 * @param store containing the user's sample information
	 */
	private static void resetSelections(List<OpenBisData> store) {
		for (OpenBisData d : store) {
			d.setSelected(false);
		}
	}
	
	@Override
	public List<Metaproject> getTags(String user) {
		return metaprojectSource.getUsersMetaprojects(user);
	}
	
	@Override
	public List<String> getDatasetIdsForTag(String user, String tag) {
		return metaprojectSource.getDatasetIDs(user, tag);
	}

}

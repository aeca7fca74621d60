/*
 * Fetches dataset rows and dataset files from an openBIS server through two clients: a
 * general-information service that searches by type and yields OpenBisData rows, and a service
 * facade that finds a dataset by code to list, link to or stream its files. Each client's session
 * is kept in a field and renewed with the connection's credentials when it is missing or no longer
 * valid. Each search result is flattened into maps, and the rows from one search share a single
 * growing set of column names.
 */
package ch.torrivo.ethz.imsb.openbisconnector.datasets;

import ch.torrivo.cisd.openbis.common.api.client.ServiceFinder;
import ch.torrivo.cisd.openbis.dss.client.api.v1.IOpenbisServiceFacade;
import ch.torrivo.cisd.openbis.dss.client.api.v1.OpenbisServiceFacadeFactory;
import ch.torrivo.cisd.openbis.dss.generic.shared.api.v1.FileInfoDssDTO;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.IGeneralInformationService;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.DataSet;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.SearchCriteria;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisConnection;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class OpenBisDatasetSource implements DatasetSource {

	private static final long TIMEOUT = 100000;

	private IGeneralInformationService informationService;
	private IOpenbisServiceFacade openbisServiceFacade;
	private String sessionId;
	private OpenBisConnection openBisConnection;

	public OpenBisDatasetSource(OpenBisConnection openBisConnection) {
		this.openBisConnection = openBisConnection;
		// Only builds the remote service proxy for the connection URL; logging in waits until
		// getService first needs a session.
		ServiceFinder serviceFinder = new ServiceFinder("openbis", "/rmi-general-information-v1");
		informationService = serviceFinder.createService(
				IGeneralInformationService.class, openBisConnection.getUrl());
	}
	
	public List<OpenBisData> getDatasetsByType(String type, String userId) {
		IGeneralInformationService service = getService();
		SearchCriteria sc= new SearchCriteria();
		sc.addMatchClause( SearchCriteria.MatchClause.createAttributeMatch(SearchCriteria.MatchClauseAttribute.TYPE, type) );
		// The session belongs to the connection's user, while the search itself runs on behalf of
		// userId.
		List<DataSet> searchResult = service.searchForDataSetsOnBehalfOfUser(sessionId, sc, userId);		
		return convertDataSets(searchResult);
	}
	
	public List<OpenBisData> getDatasetsByType(String type) {
		return getDatasetsByType( type, openBisConnection.getUserName() );
	}
	
	private List<OpenBisData> convertDataSets(List<DataSet> datasets){		
		List<OpenBisData> store = new ArrayList<OpenBisData>();
		Set<String> columnNames = new TreeSet<String>();
		for(DataSet dataset : datasets) {
			Map<String, String> datasetProperties = dataset.getProperties();
			OpenBisData data = new OpenBisData(columnNames);
			// Properties are copied first so the fixed keys written below overwrite any property
			// with the same name.
			data.getValues().putAll(datasetProperties);			
			data.putValue(OpenBisData.CODE, dataset.getCode());
			data.putValue(OpenBisData.DS_TYPE, dataset.getDataSetTypeCode());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// Formatted in the JVM default time zone as year/month/day hours:minutes.
			String sampleDate = dateFormat.format(dataset.getRegistrationDate());			
			data.putValue(OpenBisData.REGISTRATION_DATE, sampleDate);
			data.putValue(OpenBisData.EXPERIMNET_ID, dataset.getExperimentIdentifier());
			// The key is present even when the identifier is null, so getValue returns that stored
			// null here rather than "unknown".
			if( data.getValue(OpenBisData.EXPERIMNET_ID)!= null){
				// An identifier such as "/LAB/PROJ/EXP1" splits into "", "LAB", "PROJ", "EXP1";
				// the leading slash moves space, project and experiment name to indexes 1 to 3,
				// and any missing part becomes "NA".
				String[] parts = data.getValue(OpenBisData.EXPERIMNET_ID).split("/");
				data.putValue(OpenBisData.EXPERIMNET_NAME, parts.length > 3 ? parts[3] : "NA");
				data.putValue(OpenBisData.PROJECT, parts.length > 2 ? parts[2] : "NA");
				data.putValue(OpenBisData.SPACE, parts.length > 1 ? parts[1] : "NA");
			}
			setSampleName(dataset,data);
			store.add(data);
			// The set is shared by reference, so after the loop every row reports the union of all
			// rows' keys.
			columnNames.addAll(data.getValues().keySet());
		}		
		return store;
	}
	
	/**
	 * Keeps the dataset's own sample identifier whole; when there is none, it falls back to the
	 * container's identifier cut to its last path segment, and stores null when neither exists.
	 */
	void setSampleName(DataSet dataset, OpenBisData data) {
		String sampleName = dataset.getSampleIdentifierOrNull();
		if (sampleName == null) {
			DataSet container = dataset.getContainerOrNull();
			if (container != null) {
				sampleName = container.getSampleIdentifierOrNull();
				if (sampleName != null) {
					String[] nameParts = sampleName.split("/");
					sampleName = nameParts[nameParts.length - 1];
				}
			}
		}
		data.putValue(OpenBisData.SAMPLE_NAME, sampleName);
	}

	private IGeneralInformationService getService() {
		// Asks the server about the session on every call and logs in again when the session is
		// absent or inactive.
		if( sessionId == null || !informationService.isSessionActive(sessionId) ) {
			sessionId = informationService.tryToAuthenticateForAllServices(openBisConnection.getUserName(), openBisConnection.getPassword());
		}
		return informationService;
	}
	
	// (Re)creates the facade when it is missing or its session check fails
	private IOpenbisServiceFacade getServiceFacade() {
		try {
			openbisServiceFacade.checkSession();
		}
		catch(Exception e) {
			e.printStackTrace();
			openbisServiceFacade = OpenbisServiceFacadeFactory.tryCreate(
					openBisConnection.getUserName(), 
					openBisConnection.getPassword(), 
					openBisConnection.getUrl(), 
					TIMEOUT);
		}
		return openbisServiceFacade;
	}

	@Override
	public List<String> getFiles(String datasetCode) {
		ch.torrivo.cisd.openbis.dss.client.api.v1.DataSet dataset = getDatasetWithCode(datasetCode);
		
		if( dataset == null ) {
			// An unknown code gives null, not an empty list.
			return null;
		}
		
		List<String> files = new ArrayList<String>();
		for (FileInfoDssDTO fileDssDTO : dataset.listFiles("", true)) {
			files.add(fileDssDTO.getPathInDataSet());
		}
		
		return files;
	}

	private ch.torrivo.cisd.openbis.dss.client.api.v1.DataSet getDatasetWithCode(String datasetCode) {
		IOpenbisServiceFacade service = getServiceFacade();
		SearchCriteria sc = new SearchCriteria();
		sc.addMatchClause( SearchCriteria.MatchClause.createAttributeMatch(SearchCriteria.MatchClauseAttribute.CODE, datasetCode) );
		List<ch.torrivo.cisd.openbis.dss.client.api.v1.DataSet> searchResult = service.searchForDataSets(sc);
		if( searchResult.isEmpty() ){
			return null;
		}
		// Only the first match is used when the search returns several.
		return searchResult.iterator().next();
	}

	@Override
	public String getLinkOfFile(String datasetCode, String file) {
		ch.torrivo.cisd.openbis.dss.client.api.v1.DataSet dataset = getDatasetWithCode(datasetCode);
		if( dataset == null ) {
			return null;
		}
		return dataset.getSessionURLForFile(file);
	}
	
	public InputStream getFile(String datasetCode, String file) {
		ch.torrivo.cisd.openbis.dss.client.api.v1.DataSet dataset = getDatasetWithCode(datasetCode);
		if( dataset == null ) {
			return null;
		}
		// Null when no dataset has the code; otherwise the caller gets the stream and is
		// responsible for closing it.
		return dataset.getFile(file);
	}

}

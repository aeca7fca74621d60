package ch.torrivo.ethz.imsb.openbisconnector.samples;

import ch.torrivo.cisd.openbis.generic.shared.basic.dto.Metaproject;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisData;

import java.util.List;

/**
 * Defines the behaviour of a source of experimental samples.
 */
public interface SampleSource {
	
	/**
	 * Requests an update, the source should re-download the experiments list at the next invocation
	 * of {@link #getSamples(String)}.
	 * 
	 * @param username is the user that asked for the invalidate.
	 */
	public void requestUpdate(String username);
	
	/**
	 * @param username is the user that asks for samples.
	 * @return a list of OpenBisData extracted from the OpenBis session.
	 */
	public List<OpenBisData> getSamples(String username);
	
	/**
	 * @param username is the user that asks for samples.
	 * @param datasetType the dataset type wanted.
	 * @return a list of OpenBisData extracted from the OpenBis session.
	 */
	public List<OpenBisData> getSamples(String username, String datasetType);
	
	/**
	 * @param user the user that asks for tags.
	 * @return a list of Metaprojects that represent the tags accessible by the given user.
	 */
	public List<Metaproject> getTags(String user);
	
	/**
	 * @param user the user that asks for datasets.
	 * @param tag the tag identifier.
	 * @return the list of dataset IDs associated to that tag.
	 */
	public List<String> getDatasetIdsForTag(String user, String tag);
}

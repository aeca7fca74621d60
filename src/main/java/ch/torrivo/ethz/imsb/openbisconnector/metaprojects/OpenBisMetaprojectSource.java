package ch.torrivo.ethz.imsb.openbisconnector.metaprojects;

import ch.torrivo.cisd.openbis.common.api.client.ServiceFinder;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.IGeneralInformationService;
import ch.torrivo.cisd.openbis.generic.shared.basic.dto.Metaproject;
import ch.torrivo.ethz.imsb.openbisconnector.OpenBisConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads users' tags (metaprojects) and the datasets assigned to them. Logs in with the
 * connection's own credentials and asks on behalf of the given user.
 */
public class OpenBisMetaprojectSource {

	/**
	 * Holds its own session, separate from the sessions of the dataset and sample sources.
	 */
	private IGeneralInformationService informationService;
	private String sessionId;
	private OpenBisConnection openBisConnection;

	/**
	 * Only builds the service proxy. Login is deferred to the first call.
	 * @param openBisConnection the connection information.
	 */
	public OpenBisMetaprojectSource(OpenBisConnection openBisConnection) {
		this.openBisConnection = openBisConnection;
		ServiceFinder serviceFinder = new ServiceFinder("openbis", "/rmi-general-information-v1");
		informationService = serviceFinder.createService(
				IGeneralInformationService.class, openBisConnection.getUrl());
	}

	/**
	 * @param user the user whose tags are wanted.
	 * @return the user's tags.
	 */
	public List<Metaproject> getUsersMetaprojects(String user) {
		// Java evaluates getService() before the arguments, so the sessionId passed here is
		// already refreshed.
		return getService().listMetaprojectsOnBehalfOfUser(sessionId, user);
	}

	/**
	 * @param user the user who owns the tag.
	 * @param tag the tag's name.
	 * @return the IDs of the datasets the tag is assigned to, as getSamples stores them under
	 *         OpenBisData.ID_KEY; empty for an unknown tag.
	 */
	public List<String> getDatasetIDs(String user, String tag) {
		List<String> ids = new ArrayList<String>();
		// The same evaluation order applies here, so the session is checked before sessionId is
		// read.
		for (Long id : getService().listDataSetIdsOfMetaprojectOnBehalfOfUser(sessionId, tag, user)) {
			// Gives the decimal form, for example 102 becomes "102", the same form browseDataSets
			// stores under "0_ID".
			ids.add("" + id);
		}
		return ids;
	}

	private IGeneralInformationService getService() {
		// Authenticates on first use and again whenever the stored session is no longer active.
		if( sessionId == null || !informationService.isSessionActive(sessionId) ) {
			sessionId = informationService.tryToAuthenticateForAllServices(openBisConnection.getUserName(), openBisConnection.getPassword());
		}
		return informationService;
	}
}

// Stand-in for the OpenBIS general information service, with the calls this library makes.
// The stand-in server (stubs/.../standin/OpenBisStandInServer) implements it.
package ch.torrivo.cisd.openbis.generic.shared.api.v1;

import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.DataSet;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.SearchCriteria;
import ch.torrivo.cisd.openbis.generic.shared.basic.dto.Metaproject;

import java.util.List;

public interface IGeneralInformationService {

	/**
	 * @return a session token, or null when the user or password is wrong.
	 */
	public String tryToAuthenticateForAllServices(String userId, String password);

	public boolean isSessionActive(String sessionToken);

	/**
	 * @return the data sets that the user may see and that match every clause.
	 */
	public List<DataSet> searchForDataSetsOnBehalfOfUser(String sessionToken, SearchCriteria searchCriteria, String userId);

	/**
	 * @return the user's tags.
	 */
	public List<Metaproject> listMetaprojectsOnBehalfOfUser(String sessionToken, String userId);

	/**
	 * @return the IDs of the data sets assigned to the user's tag of that name; none for an unknown
	 *         tag.
	 */
	public List<Long> listDataSetIdsOfMetaprojectOnBehalfOfUser(String sessionToken, String metaprojectName, String userId);
}

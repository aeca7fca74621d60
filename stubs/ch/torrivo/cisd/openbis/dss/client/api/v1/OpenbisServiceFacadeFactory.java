// Stand-in for the OpenBIS data store client's facade factory: it logs in to the stand-in server
// (stubs/.../standin/OpenBisStandInServer) at the URL and searches what the logged-in user may see.
package ch.torrivo.cisd.openbis.dss.client.api.v1;

import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.SearchCriteria;
import ch.torrivo.cisd.openbis.standin.OpenBisStandInServer;

import java.util.ArrayList;
import java.util.List;

public class OpenbisServiceFacadeFactory {

	/**
	 * The timeout is not needed: the stand-in server answers in memory.
	 * 
	 * @return a facade with its own session, or null when the user or password is wrong.
	 */
	public static IOpenbisServiceFacade tryCreate(String user, String password, String url, long timeout) {
		OpenBisStandInServer server = OpenBisStandInServer.at(url);
		String sessionToken = server.tryToAuthenticateForAllServices(user, password);
		if (sessionToken == null) {
			return null;
		}
		return new IOpenbisServiceFacade() {

			@Override
			public void checkSession() {
				server.userOf(sessionToken);
			}

			@Override
			public List<DataSet> searchForDataSets(SearchCriteria searchCriteria) {
				List<DataSet> found = new ArrayList<DataSet>();
				for (ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.DataSet dataSet : server.searchForDataSets(searchCriteria, server.userOf(sessionToken))) {
					found.add(new DataSet(server, sessionToken, dataSet.getCode()));
				}
				return found;
			}
		};
	}
}

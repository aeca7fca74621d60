// Stand-in for the OpenBIS proteomics client's facade factory: it logs in to the stand-in server
// (stubs/.../standin/OpenBisStandInServer) at the URL and lists users' raw-data samples there.
package ch.torrivo.cisd.openbis.plugin.proteomics.client.api.v1;

import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.MsInjectionDataInfo;
import ch.torrivo.cisd.openbis.standin.OpenBisStandInServer;

import java.util.List;

public class FacadeFactory {

	/**
	 * @return a facade with its own session, or null when the user or password is wrong.
	 */
	public static IProteomicsDataApiFacade create(String serverUrl, String user, String password) {
		OpenBisStandInServer server = OpenBisStandInServer.at(serverUrl);
		String sessionToken = server.tryToAuthenticateForAllServices(user, password);
		if (sessionToken == null) {
			return null;
		}
		return new IProteomicsDataApiFacade() {

			@Override
			public List<MsInjectionDataInfo> listRawDataSamples(String userId) {
				return server.listRawDataSamples(sessionToken, userId);
			}

			@Override
			public void logout() {
				server.logout(sessionToken);
			}
		};
	}
}

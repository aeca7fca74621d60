// Stand-in for the OpenBIS client API's service finder: it hands out the stand-in server
// (stubs/.../standin/OpenBisStandInServer) at the given URL, which serves every service itself.
package ch.torrivo.cisd.openbis.common.api.client;

import ch.torrivo.cisd.openbis.standin.OpenBisStandInServer;

public class ServiceFinder {

	/**
	 * The application name and service path are not needed: the stand-in server at a URL serves
	 * every service.
	 */
	public ServiceFinder(String applicationName, String servicePath) {
	}

	/**
	 * @return the stand-in server at the URL, as the given service.
	 */
	public <T> T createService(Class<T> serviceInterface, String serverUrl) {
		return serviceInterface.cast(OpenBisStandInServer.at(serverUrl));
	}
}

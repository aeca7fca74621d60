// Stand-in for a data set as the OpenBIS data store client sees it: its files on the stand-in
// server (stubs/.../standin/OpenBisStandInServer), reached with the facade's session.
package ch.torrivo.cisd.openbis.dss.client.api.v1;

import ch.torrivo.cisd.openbis.dss.generic.shared.api.v1.FileInfoDssDTO;
import ch.torrivo.cisd.openbis.standin.OpenBisStandInServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataSet {

	private final OpenBisStandInServer server;
	private final String sessionToken;
	private final String code;

	public DataSet(OpenBisStandInServer server, String sessionToken, String code) {
		this.server = server;
		this.sessionToken = sessionToken;
		this.code = code;
	}

	/**
	 * @return the files under the start path; with recursive false, only those directly in it.
	 */
	public FileInfoDssDTO[] listFiles(String startPath, boolean recursive) {
		server.userOf(sessionToken);
		List<FileInfoDssDTO> found = new ArrayList<FileInfoDssDTO>();
		for (String path : server.getFiles(code).keySet()) {
			if (path.startsWith(startPath) && (recursive || path.indexOf('/', startPath.length() + 1) < 0)) {
				found.add(new FileInfoDssDTO(path));
			}
		}
		return found.toArray(new FileInfoDssDTO[0]);
	}

	public String getSessionURLForFile(String path) {
		return server.getUrl() + "/datastore_server/" + code + "/" + path + "?sessionID=" + sessionToken;
	}

	/**
	 * @throws IllegalArgumentException when the data set has no such file.
	 */
	public InputStream getFile(String path) {
		server.userOf(sessionToken);
		byte[] content = server.getFiles(code).get(path);
		if (content == null) {
			throw new IllegalArgumentException("No file " + path + " in data set " + code);
		}
		return new ByteArrayInputStream(content);
	}
}

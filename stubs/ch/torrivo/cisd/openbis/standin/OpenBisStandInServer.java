// Stand-in for an OpenBIS application server and its data store server, kept in memory. It is
// not OpenBIS: the caller fills it with users, data sets and their files, raw-data samples and
// tags, and the stand-in client API in stubs/ finds it by its URL.
package ch.torrivo.cisd.openbis.standin;

import ch.torrivo.cisd.openbis.generic.shared.api.v1.IGeneralInformationService;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.DataSet;
import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.SearchCriteria;
import ch.torrivo.cisd.openbis.generic.shared.basic.dto.Metaproject;
import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.MsInjectionDataInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * One stand-in server a URL. Sessions open with a right password and end on logout or
 * {@link #endSessions()}; every call with an ended session throws.
 */
public class OpenBisStandInServer implements IGeneralInformationService {

	private static final Map<String, OpenBisStandInServer> SERVERS = new HashMap<String, OpenBisStandInServer>();

	private final String url;
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** Session token to user, for the open sessions. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** User to the data sets the user may see. */
	private final Map<String, List<DataSet>> dataSets = new HashMap<String, List<DataSet>>();
	/** Data set code to its files' paths and contents. */
	private final Map<String, Map<String, byte[]>> files = new HashMap<String, Map<String, byte[]>>();
	private final Map<String, List<MsInjectionDataInfo>> samples = new HashMap<String, List<MsInjectionDataInfo>>();
	/** User to the user's tags by name, each with the IDs of the data sets assigned to it. */
	private final Map<String, Map<String, List<Long>>> tags = new HashMap<String, Map<String, List<Long>>>();

	/**
	 * Starts an empty server at the URL, in place of any earlier one there.
	 */
	public OpenBisStandInServer(String url) {
		this.url = url;
		SERVERS.put(url, this);
	}

	/**
	 * @return the server at the URL.
	 * @throws IllegalArgumentException when no server is there.
	 */
	public static OpenBisStandInServer at(String url) {
		OpenBisStandInServer server = SERVERS.get(url);
		if (server == null) {
			throw new IllegalArgumentException("No OpenBIS server at " + url);
		}
		return server;
	}

	public String getUrl() {
		return url;
	}

	public void addUser(String user, String password) {
		passwords.put(user, password);
	}

	/**
	 * Stores a data set with its files, by path and text content, for the given users to see.
	 */
	public void addDataSet(DataSet dataSet, Map<String, String> fileContents, String... users) {
		Map<String, byte[]> stored = new TreeMap<String, byte[]>();
		for (Map.Entry<String, String> file : fileContents.entrySet()) {
			stored.put(file.getKey(), file.getValue().getBytes(StandardCharsets.UTF_8));
		}
		files.put(dataSet.getCode(), stored);
		for (String user : users) {
			dataSets.computeIfAbsent(user, u -> new ArrayList<DataSet>()).add(dataSet);
		}
	}

	public void addSample(String user, MsInjectionDataInfo sample) {
		samples.computeIfAbsent(user, u -> new ArrayList<MsInjectionDataInfo>()).add(sample);
	}

	/**
	 * Gives the user a tag of that name, assigned to the data sets of those IDs.
	 */
	public void addTag(String user, String name, Long... dataSetIds) {
		tags.computeIfAbsent(user, u -> new LinkedHashMap<String, List<Long>>()).put(name, Arrays.asList(dataSetIds));
	}

	/**
	 * Ends every open session, as a server restart or a timeout would.
	 */
	public void endSessions() {
		sessions.clear();
	}

	@Override
	public String tryToAuthenticateForAllServices(String user, String password) {
		if (password == null || !password.equals(passwords.get(user))) {
			return null;
		}
		String token = user + "-" + UUID.randomUUID();
		sessions.put(token, user);
		return token;
	}

	@Override
	public boolean isSessionActive(String sessionToken) {
		return sessions.containsKey(sessionToken);
	}

	public void logout(String sessionToken) {
		sessions.remove(sessionToken);
	}

	/**
	 * @return the user of the session.
	 * @throws IllegalStateException when the session is not open.
	 */
	public String userOf(String sessionToken) {
		String user = sessions.get(sessionToken);
		if (user == null) {
			throw new IllegalStateException("Session " + sessionToken + " is not active");
		}
		return user;
	}

	@Override
	public List<DataSet> searchForDataSetsOnBehalfOfUser(String sessionToken, SearchCriteria searchCriteria, String userId) {
		userOf(sessionToken);
		return searchForDataSets(searchCriteria, userId);
	}

	/**
	 * @return the data sets that the user may see and that match every clause.
	 */
	public List<DataSet> searchForDataSets(SearchCriteria searchCriteria, String user) {
		List<DataSet> found = new ArrayList<DataSet>();
		for (DataSet dataSet : dataSets.getOrDefault(user, List.of())) {
			if (searchCriteria.matches(dataSet)) {
				found.add(dataSet);
			}
		}
		return found;
	}

	/**
	 * @return the stored files of the data set, by path.
	 */
	public Map<String, byte[]> getFiles(String dataSetCode) {
		return files.get(dataSetCode);
	}

	public List<MsInjectionDataInfo> listRawDataSamples(String sessionToken, String userId) {
		userOf(sessionToken);
		return new ArrayList<MsInjectionDataInfo>(samples.getOrDefault(userId, List.of()));
	}

	@Override
	public List<Metaproject> listMetaprojectsOnBehalfOfUser(String sessionToken, String userId) {
		userOf(sessionToken);
		List<Metaproject> metaprojects = new ArrayList<Metaproject>();
		for (String name : tags.getOrDefault(userId, Map.of()).keySet()) {
			metaprojects.add(new Metaproject(name));
		}
		return metaprojects;
	}

	@Override
	public List<Long> listDataSetIdsOfMetaprojectOnBehalfOfUser(String sessionToken, String metaprojectName, String userId) {
		userOf(sessionToken);
		return new ArrayList<Long>(tags.getOrDefault(userId, Map.of()).getOrDefault(metaprojectName, List.of()));
	}
}

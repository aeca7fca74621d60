package ch.torrivo.ethz.imsb.openbisconnector;

/**
 * The server URL and the credentials that every OpenBIS source logs in with.
 */
public class OpenBisConnection {

	/**
	 * All three fields are final, so every source built from one connection logs in with the same
	 * URL and credentials for its whole life.
	 */
	private final String url;
	private final String userName;
	private final String password;

	/**
	 * @param url the OpenBIS server URL.
	 * @param userName the user the sources log in as.
	 * @param password that user's password.
	 */
	public OpenBisConnection(String url, String userName, String password) {
		this.url = url;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * @return the OpenBIS server URL.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the user the sources log in as.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return that user's password.
	 */
	public String getPassword() {
		return password;
	}
}

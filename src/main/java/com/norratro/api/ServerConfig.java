/*
 * Resolves the base URL that every API and page URL builder starts from. The singleton loads
 * server.properties once, when the class initializes. getServerUrl checks the system property
 * first on every call, so a change to that property takes effect on the next call.
 */
package com.norratro.api;

import java.io.InputStream;
import java.util.Properties;

import com.norratro.utils.android.LogUtil;

/**
 * Where the platform's servers are. The base URL is the setting "server.url", shipped in
 * server.properties next to this class; a run or test points it elsewhere with the system property
 * of the same name (read at each call). The app and game servers are both at that base URL; the
 * environment id (2 in the app's calls) does not change it.
 */
public class ServerConfig {

	public static final String SETTING = "server.url";
	private static final ServerConfig instance = new ServerConfig();
	private final Properties settings = new Properties();

	private ServerConfig() {
		try {
			InputStream in = ServerConfig.class.getResourceAsStream("server.properties");
			if (in != null) {
				settings.load(in);
				in.close();
			}
		} catch (Exception e) {
			// Failures are logged, not thrown, so the singleton always exists; with empty
			// settings, getServerUrl depends on the system property alone.
			LogUtil.error("ServerConfig " + e);
		}
	}

	public static ServerConfig getInstance() {
		return instance;
	}

	/** The platform's base URL, ending with "/". */
	public String getServerUrl() {
		// Precedence is the system property, then the file, then "". For example, a value "base"
		// becomes "base/", and when nothing is configured the result is "/".
		String url = System.getProperty(SETTING, settings.getProperty(SETTING, ""));
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * environmentId is ignored, so the app and game server URLs both equal getServerUrl.
	 */
	public String getAppServerUrl(int environmentId) {
		return getServerUrl();
	}

	public String getGameServerUrl(int environmentId) {
		return getServerUrl();
	}
}

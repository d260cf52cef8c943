/*
 * Builds the game service URLs on the game server of environment 2. Each getter passes its API
 * method name and the caller's service id to url, which appends them to the base URL. The only
 * state is the fixed environment id; the singleton just gives callers one shared access point.
 */
package com.norratro.common;

/**
 * The server environment the engine talks to and the URLs of the game services it asks for
 * (MyGgee networkGetUri), all on the platform's game server (com.norratro.api.ServerConfig's
 * setting "server.url").
 */
public final class ServerConfig {

	/** The environment of the app's calls. */
	private static final int ENVIRONMENT_ID = 2;
	private static final ServerConfig instance = new ServerConfig();

	private ServerConfig() {
	}

	public static ServerConfig getInstance() {
		return instance;
	}

	public int getEnvironmentId() {
		return ENVIRONMENT_ID;
	}

	public String getGoldSyncUrl(int serviceId) {
		return url("gold.sync", serviceId);
	}

	public String getStatusSyncUrl(int serviceId) {
		return url("status.sync", serviceId);
	}

	public String getFriendRegisterUrl(int serviceId) {
		return url("friend.register", serviceId);
	}

	public String getBalanceUrl(int serviceId) {
		return url("user.getCoinBalance", serviceId);
	}

	public String getHashtagUrl(int serviceId) {
		return url("hashtag.getList", serviceId);
	}

	private String url(String api, int serviceId) {
		// For example, getGoldSyncUrl(5) yields the base URL followed by
		// "game/1.0.0/api/gold.sync?serviceId=5"; the base already ends with "/", so no separator
		// is added here.
		return com.norratro.api.ServerConfig.getInstance().getGameServerUrl(ENVIRONMENT_ID) + "game/1.0.0/api/" + api
				+ "?serviceId=" + serviceId;
	}
}

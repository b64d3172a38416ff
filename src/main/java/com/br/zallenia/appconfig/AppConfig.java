package com.br.zallenia.appconfig;

/**
 * App-wide settings. The server address comes from the system property "zallenia.server" so
 * that the app reaches the local backend replacement; it always ends with "/".
 */
public class AppConfig {

	public static final String SERVER_HOST = System.getProperty("zallenia.server", "http://127.0.0.1:8089/");

	/** Platform id sent with every request. */
	public static final String PFID = "1";

	/** Value of "os" for the update check. */
	public static final String OS = "Android";

	/** Profile state values remembered by the "me" screens. */
	public static String state = "";
	public static int state_info;
	public static int state_img;
}

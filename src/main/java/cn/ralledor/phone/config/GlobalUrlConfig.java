/*
 * Holds app-wide static host addresses, a host name and a mock flag. serverurl is built from HOST
 * once, when the class is initialized, so reassigning HOST later leaves it unchanged.
 */
package cn.ralledor.phone.config;

public class GlobalUrlConfig {

	public static String 	HOST = "http://www.app-host.example/";
	
	public static String 	COACH_HOST = "http://www.app-host.example/";

	public static String 	COACH_MAIN_HOST = "http://www.app-host.example/";

	public static String netnamestr = "www.app-host.example";

	public static String ISMOCK = "0";

	public static final String     serverurl 				= HOST+"public/phoneClient/version.xml";
	
	
}

/*
 * Holds app-wide settings as static constants: backend timeouts and address parts, text encoding,
 * a download folder, and picker and text sizes for each screen density. SERVER_ADDRESS and
 * NET_API_ADDRESS are mutable statics. GaspolApp.readBackendAddressFromFile overwrites
 * SERVER_ADDRESS, so readers see whichever value was set last.
 */
package com.seltatix.gaspol;

import android.os.Environment;

public class ApkConfig {
	public static final boolean IS_PROD = false;
	public static final int BACKEND_CONNECTION_TIMEOUT = 10000;
	public static final int BACKEND_SO_TIMEOUT = 10000;
	public static final String PROTOCOL = "https";
	public static final String BASE_URL="https://portal.example";

	public static String SERVER_ADDRESS = "portal.example/";
	public static String NET_API_ADDRESS = "MobileAPIv3/";
	public static final String TEXT_ENCODING = "UTF-8";

	/**
	 * Evaluated once, when the class loads, from the external storage root reported at that
	 * moment.
	 */
	public static final String PDF_DIRECTORY = Environment.getExternalStorageDirectory()+"/download/Gaspol1/";
	public static final String PLATFORM_NAME = "android";

	public static final int PICKER_SIZE_LDPI = 17;
	public static final int PICKER_SIZE_MDPI = 27;
	public static final int PICKER_SIZE_HDPI = 30;
	public static final int PICKER_SIZE_XHDPI = 40;
	public static final int PICKER_SIZE_XXHDPI = 47;
	public static final int PICKER_SIZE_XXXHDPI = 53;

	public static final int TEXT_SIZE_LDPI = 10;
	public static final int TEXT_SIZE_MDPI = 16;
	public static final int TEXT_SIZE_HDPI = 18;
	public static final int TEXT_SIZE_XHDPI = 24;
	public static final int TEXT_SIZE_XXXHDPI = 25;

}

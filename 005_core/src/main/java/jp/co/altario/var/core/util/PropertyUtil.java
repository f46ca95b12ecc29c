/*
 * Loads three properties files from the classpath root on first use and serves formatted messages,
 * CSV header names and parameters, with JVM system properties taking precedence over the parameter
 * file. A getter that finds its Properties field null sets that resource's request flag and calls
 * loadResource. loadResource then loads the first flagged resource in the order messages, CSV
 * headers, parameters. The loaded Properties live in static fields shared across the JVM.
 */
package jp.co.altario.var.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.ServiceException;

/**
 * Properties file utility class.<br>
 * <hr>
 */

public final class PropertyUtil {

	/** Messages information. */
	private static Properties messages;

	/** CSV header information. */
	private static Properties csvHeaders;

	/** Property param information. */
	private static Properties propertyParams;

	/** messagesLoadRequested. */
	private static boolean messagesLoadRequested = false;

	/** csvHeaderLoadRequested. */
	private static boolean csvHeaderLoadRequested = false;

	/** propertyParamLoadRequested. */
	private static boolean propertyParamLoadRequested = false;

	/** Constructor. */
	private PropertyUtil() {
		super();
	}

	/**
	 * '#loadResource' method.
	 */
	private synchronized static void loadResource() {

		// Only one branch runs per call, and each flag is cleared only after its file has loaded;
		// read failures are rethrown wrapped in ServiceException.
		if (messagesLoadRequested) {
			InputStream inputStream = PropertyUtil.class.getResourceAsStream("/messages.properties");
			// No charset is given, so the file is decoded with the platform default;
			// try-with-resources closes the reader and the stream under it.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
				messages = new Properties();
				messages.load(br);
				messagesLoadRequested = false;

			} catch (IOException e) {
				throw new ServiceException(e);
			}
		} else if (csvHeaderLoadRequested) {
			InputStream inputStream = PropertyUtil.class.getResourceAsStream("/csv_header.properties");
			try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {

				csvHeaders = new Properties();
				csvHeaders.load(br);
				csvHeaderLoadRequested = false;

			} catch (IOException e) {
				throw new ServiceException(e);
			}
		} else if (propertyParamLoadRequested) {
			InputStream inputStream = PropertyUtil.class.getResourceAsStream("/property_param.properties");
			try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
				propertyParams = new Properties();
				propertyParams.load(br);
				propertyParamLoadRequested = false;

			} catch (IOException e) {
				throw new ServiceException(e);
			}
		}

	}

	/**
	 * 'getMessage' method.
	 *
	 * @param messageCode MessageCode
	 * @param args Object...
	 * @return string
	 */
	public static String getMessage(MessageCode messageCode, Object... args) {
		if (messages == null) {
			messagesLoadRequested = true;
			loadResource();
		}
		// MessageFormat fills placeholders such as {0} from args and treats single quotes in the
		// message text as quoting.
		return MessageFormat.format(messages.getProperty(messageCode.toString()), args);
	}

	/**
	 * 'getMessageInfo' method.
	 *
	 * @param messageCode MessageCode
	 * @param args Object...
	 * @return string
	 */
	public static String getMessageInfo(MessageCode messageCode, Object... args) {
		if (messages == null) {
			messagesLoadRequested = true;
			loadResource();
		}
		StringBuilder stringBuilder = new StringBuilder();
		// The result is the code's toString value, then two spaces, then the formatted text; that
		// same toString value is also the lookup key.
		stringBuilder.append(messageCode);
		stringBuilder.append("  ");
		stringBuilder.append(MessageFormat.format(messages.getProperty(messageCode.toString()), args));
		return stringBuilder.toString();

	}

	/**
	 * 'getCSVHeader' method.
	 *
	 * @param key String
	 * @return string
	 */
	public static String getCsvHeader(String key) {
		if (csvHeaders == null) {
			csvHeaderLoadRequested = true;
			loadResource();
		}
		// Properties.getProperty returns null for an absent key.
		return csvHeaders.getProperty(key);
	}

	/**
	 * 'getPropertyParam' method.
	 *
	 * @param key String
	 * @return string
	 */
	public static String getPropertyParam(String key) {
		// A system property set for the key, for example with -D on the command line, wins, and in
		// that case the parameter file is not loaded.
		if (null == System.getProperty(key)) {
			if (propertyParams == null) {
				propertyParamLoadRequested = true;
				loadResource();
			}
			return propertyParams.getProperty(key);
		} else {
			return System.getProperty(key);
		}
	}
}

/*
 * Loads the ingest properties file from the context class loader once, when the class is first
 * initialized, and answers every lookup from that one static Properties object. If loading fails
 * for any reason the error is logged at FATAL and the JVM exits with -1, so no caller ever reads
 * from a partly loaded set.
 */
package esac.archive.nxsa.xingest.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConfigProperties {

	private static final Logger logger = Logger.getLogger(ConfigProperties.class.getName());
	private static final Properties properties = new Properties();
	
	
	//======================================================================
	// Static block
	//======================================================================
	
	// This static block is aimed at loading the properties file only once 
	// and make them available to the rest of the application
	static {

		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		try {
			logger.log(Level.INFO, "Loading properties file '" + Constants.INGEST_PROPERTIES_FILE_NAME  + "'...");
			// When the file is not on the classpath the stream is null and load throws, which the
			// Exception catch turns into the exit.
			try (InputStream in = loader.getResourceAsStream(Constants.INGEST_PROPERTIES_FILE_NAME)) {
				properties.load(in);
			}
			logger.log(Level.INFO, "Properties loaded");
		} catch (Exception e) {
			logger.log(Level.FATAL, "Error loading properties file '" + Constants.INGEST_PROPERTIES_FILE_NAME  + "'. ABORTING", e);
			System.exit(-1);
		}

	}
	
	//======================================================================
	// public method
	//======================================================================	
	
	
	public static String getProperty(String prop) {
		// A key that is not in the file gives null.
		return properties.getProperty(prop);
	}	
	
	
}

/*
 * Builds a Spring application context from the RMI client config file and caches the
 * "queryManagerService" bean in static fields. initQueryManagerService must succeed before
 * getQueryManagerService is called, or the getter returns null.
 */
package esac.archive.nxsa.xingest.util;

import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.nxsa.ifsd.model.actions.IQueryManagerNxsa;

import java.rmi.ConnectException;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Provides access to a Query Manager instance
 */
public class QueryManagerService {

	private static Logger logger = Logger.getLogger(QueryManagerService.class);

	private static ApplicationContext appContext;
	private static IQueryManagerNxsa queryManagerService;

	public static void initQueryManagerService()
			throws RemoteServiceException {

		// Setup runs only while no service is cached, so later calls return at once and reuse the
		// same bean.
		if (queryManagerService == null) {

			try {

				logger.debug("Application Context does not exist. Creating new app context.");
				appContext = new ClassPathXmlApplicationContext(
						new String[] { Constants.RMI_CLIENT_CONFIG_FILE_NAME });

				logger.debug("App context created");
				logger.debug("Retrieving QueryManager service");
				queryManagerService = (IQueryManagerNxsa) appContext
						.getBean("queryManagerService");
				logger.debug("QueryManager service retrieved");

			} catch (BeansException e) {

				// Only a bean failure caused by a ConnectException becomes a
				// RemoteServiceException; any other BeansException is unchecked and is rethrown
				// unchanged.
				if (e.getCause() instanceof ConnectException) {

					logger.error("[getQueryManagerService] ConnectException: ",
							e);

					throw new RemoteServiceException(e);

				} else {

					throw e;

				}

			}

		}

	}

	/**
	 * Returns null until initQueryManagerService has succeeded.
	 */
	public static IQueryManagerNxsa getQueryManagerService() {

		return queryManagerService;
	}

}

/*
 * Stand-in for the admin console of the ingest server (the archive's console can't be had here):
 * it calls one method of the server's remote control, IngestManagementService, and prints the
 * answer.
 */
package esac.archive.nxsa.standin;

import esac.archive.nxsa.xingest.service.IngestManagementService;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * Calls the IngestManagementService method named on the command line, e.g. stopIngestProcess.
 */
public class AdminConsole {

	/**
	 * @param args the name of a method of IngestManagementService that takes no argument
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: AdminConsole <IngestManagementService method>");
			System.exit(2);
		}
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		proxy.setServiceUrl("rmi://localhost:" + ConfigProperties.getProperty("ingest.management.port")
				+ "/IngestManagementService");
		proxy.setServiceInterface(IngestManagementService.class);
		proxy.afterPropertiesSet();
		IngestManagementService service = (IngestManagementService) proxy.getObject();
		Object answer = IngestManagementService.class.getMethod(args[0]).invoke(service);
		System.out.println(args[0] + ": " + (answer == null ? "done" : answer));
	}

}

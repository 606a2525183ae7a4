package esac.archive.nxsa.xingest.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote control surface for the ingest application; every method can fail with RemoteException
 * because calls cross an RMI boundary.
 */
public interface IngestManagementService extends Remote {
	
	
	/**
	 * Starts the ingest process
	 */
	void startIngestProcess() throws RemoteException;
	
	/**
	 * Stops the ingest process
	 */
	void stopIngestProcess() throws RemoteException;
	
	/**
	 * Stops the whole ingest service application
	 */
	void killIngestProcess() throws RemoteException;
	
	/**
	 * Informs whether de ingest process is running
	 * @return True if app is running, false otherwise
	 */
	Boolean isIngestProcessRunning() throws RemoteException;
	
	/**
	 * Obtains a memory status information string
	 * @return String with memory status information
	 */
	String getMemoryStatus() throws RemoteException;
	
	/**
	 * Gets the ingest process 'to-do' list size
	 * @return int with the number of requests to process in ingest process
	 */
	int getNumRequestPendingIngest() throws RemoteException;
	
	
	/**
	 * Returns an absolute path built from the working directory of the server process, not of the
	 * caller.
	 */
	String getLogFileLocation() throws RemoteException;
}

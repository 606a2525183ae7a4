package esac.archive.nxsa.xingest.service.impl;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants.XmmDataType;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.xingest.service.IngestManagementService;
import esac.archive.nxsa.xingest.util.QueryManagerService;

import java.io.File;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;

public class IngestManagementServiceImpl implements IngestManagementService {
	
	/**
	 * Logs through commons-logging, while getLogFileLocation reads the log4j root logger directly.
	 */
	private Log log = LogFactory.getLog(IngestManagementServiceImpl.class);
	
	
	/**
	 * Applied twice to get bytes per megabyte: 1024 * 1024 = 1048576.
	 */
	private static final int BYTE_TO_MEGABYTE_CONVERTION_NUMBER = 1024;
	/**
	 * Shared state object; must be injected through setIngestStatus before any other method is
	 * called, or they throw NullPointerException.
	 */
	private IngestStatus ingestStatus;
	
	public final void setIngestStatus(IngestStatus inputIngestStatus) {
		this.ingestStatus = inputIngestStatus;
	}


	
	/**
	 * Informs whether de ingest process is running
	 * @return True if app is running, false otherwise
	 */
	public final Boolean isIngestProcessRunning() {
		log.debug("Into IngestManagementServiceImpl.isIngestProcessRunning()");
		return this.ingestStatus.getIngestRunning();
	}
	
	/**
	 * Starts the ingest process
	 */
	public final void startIngestProcess() {
		log.debug("Into IngestManagementServiceImpl.startIngestProcess()");
		this.ingestStatus.setIngestRunning(Boolean.TRUE);		
	}
	
	/**
	 * Stops the ingest process
	 */
	public final void stopIngestProcess() {
		log.debug("Into IngestManagementServiceImpl.stopIngestProcess()");
		this.ingestStatus.setIngestRunning(Boolean.FALSE);		
	}
	
	/**
	 * Stops the whole ingest service application
	 */
	public final void killIngestProcess() throws RemoteException {
		log.debug("Into IngestManagementServiceImpl.killIngestProcess()");
		log.info("Killing Ingest Process...");
		// Only raises a flag; the application stops when whatever polls getStopApplication sees
		// it, so this returns before shutdown happens.
		this.ingestStatus.setApplicationStop(Boolean.TRUE);			
	}
	
	
	/**
	 * Obtains a memory status information string
	 * @return String with memory status information
	 */
	public final String getMemoryStatus() {
		Runtime runtime = Runtime.getRuntime();	
		NumberFormat format = NumberFormat.getInstance();
		StringBuilder sb = new StringBuilder();
		long maxMemory = runtime.maxMemory();
		long allocatedMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		// Integer division truncates, so 1572863 bytes prints as 1 MB.
		sb.append(
				"Allocated mem: [" + 
				format.format(allocatedMemory / (BYTE_TO_MEGABYTE_CONVERTION_NUMBER * BYTE_TO_MEGABYTE_CONVERTION_NUMBER)) + 
				" MB] -  "
		);
		sb.append(
				"Max mem: [" + 
				format.format(maxMemory / (BYTE_TO_MEGABYTE_CONVERTION_NUMBER * BYTE_TO_MEGABYTE_CONVERTION_NUMBER)) + 
				" MB] -  "
		);
		// Counts memory the JVM may still claim as free: free heap plus headroom up to the max.
		// Example: max 512 MB, allocated 256 MB, free 100 MB gives 356 MB.
		sb.append(
				"Free mem: [" + 
				format.format((freeMemory + (maxMemory - allocatedMemory)) / (BYTE_TO_MEGABYTE_CONVERTION_NUMBER * BYTE_TO_MEGABYTE_CONVERTION_NUMBER)) + 
						"] MB"
		);
		return sb.toString();		
	}

	/**
	 * Gets the ingest process 'to-do' list size
	 * @return int with the number of requests to process in ingest process
	 */
	public final int getNumRequestPendingIngest() throws RemoteException {
		int numRequestPendingIngest = 0;
		for (XmmDataType xmmDataType : XmmDataType.values()) {
			List<IngestQueueTO> pendingRequests = QueryManagerService.getQueryManagerService()
					.doQueryPendingIngestionRequestsByType(xmmDataType.getAcronym());
			if (pendingRequests != null) {
				numRequestPendingIngest += pendingRequests.size();
			}
		}
		return numRequestPendingIngest;
	}
	
	
	public final String getLogFileLocation(){
		
		Logger logger = Logger.getRootLogger();
		// Expects a log4j appender named "FileApp" of type DailyRollingFileAppender; if absent
		// this throws NullPointerException, and a different type throws ClassCastException.
		DailyRollingFileAppender fileAppender = (DailyRollingFileAppender) logger.getAppender("FileApp");
		String file = fileAppender.getFile();
		
		String userDir = System.getProperty("user.dir");
		String fileSeparator = System.getProperty("file.separator");
		// A relative file name is taken from user.dir; an absolute one is returned as it is.
		return new File(file).isAbsolute() ? file : userDir+fileSeparator+file;
		
	}
	
	

}

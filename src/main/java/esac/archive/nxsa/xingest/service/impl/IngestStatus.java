package esac.archive.nxsa.xingest.service.impl;

/**
 * Holds two flags shared between the RMI service and the ingest loop.
 */
public class IngestStatus {
	
	private volatile Boolean ingestRunning = Boolean.FALSE;
	private volatile Boolean stopApplication = Boolean.FALSE;
	
	
	public IngestStatus() {		
	}

	
	
	/**
	 * Reader is not synchronized while setters are; the fields are volatile, so the ingest loop
	 * sees what the remote control sets.
	 */
	public final Boolean getIngestRunning() {
		return ingestRunning;
	}

	public final synchronized void setIngestRunning(Boolean inputStatus) {
		this.ingestRunning = inputStatus;
	}



	public final Boolean getStopApplication() {
		return stopApplication;
	}



	public final synchronized void setApplicationStop(Boolean inputStopApplication) {
		this.stopApplication = inputStopApplication;
	}

}

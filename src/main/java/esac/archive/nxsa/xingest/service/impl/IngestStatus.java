package esac.archive.nxsa.xingest.service.impl;

/**
 * Holds two flags shared between the RMI service and the ingest loop.
 */
public class IngestStatus {
	
	private Boolean ingestRunning = Boolean.FALSE;
	private Boolean stopApplication = Boolean.FALSE;
	
	
	public IngestStatus() {		
	}

	
	
	/**
	 * Reader is not synchronized while setters are, so readers rely on reference assignment being
	 * atomic.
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

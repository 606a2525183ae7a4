/*
 * Holds one ingest-queue entry as a Serializable bean: an oid, a type acronym, the observation id
 * and revolution as strings, a status string, and the start and finish times. Nothing here checks
 * type or status, so any string is accepted.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;
import java.util.Date;

/**
 * An entry of the ingest queue: what to ingest (type acronym, observation id, revolution) and how far it got.
 */
public class IngestQueueTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long ingestQueueOid;
	/**
	 * Holds an XmmDataType acronym: XmmDataType.get(type) turns "PPS" into PPS and returns null
	 * for an acronym that no constant has.
	 */
	private String type;
	private String observationId;
	private String revolution;
	/**
	 * Free text; the INGESTION_STATUS_ constants hold INGESTING, FINISHED and FAILED, but the
	 * setter does not enforce them.
	 */
	private String status;
	private Date dateIngestStarted;
	private Date dateIngestFinished;

	public Long getIngestQueueOid() {
		return ingestQueueOid;
	}

	public void setIngestQueueOid(Long ingestQueueOid) {
		this.ingestQueueOid = ingestQueueOid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObservationId() {
		return observationId;
	}

	public void setObservationId(String observationId) {
		this.observationId = observationId;
	}

	public String getRevolution() {
		return revolution;
	}

	public void setRevolution(String revolution) {
		this.revolution = revolution;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getDateIngestStarted() {
		return dateIngestStarted;
	}

	public void setDateIngestStarted(Date dateIngestStarted) {
		this.dateIngestStarted = dateIngestStarted;
	}

	public Date getDateIngestFinished() {
		return dateIngestFinished;
	}

	public void setDateIngestFinished(Date dateIngestFinished) {
		this.dateIngestFinished = dateIngestFinished;
	}

	@Override
	public String toString() {
		// Prints every field, with null fields shown as "null" and dates in Date.toString form.
		return "IngestQueueTO [" + "ingestQueueOid=" + ingestQueueOid + ", "
				+ "type=" + type + ", "
				+ "observationId=" + observationId + ", "
				+ "revolution=" + revolution + ", "
				+ "status=" + status + ", "
				+ "dateIngestStarted=" + dateIngestStarted + ", "
				+ "dateIngestFinished=" + dateIngestFinished + "]";
	}

}

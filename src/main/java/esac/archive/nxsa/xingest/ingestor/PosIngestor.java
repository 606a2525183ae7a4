/*
 * Runs the POS ingestion lifecycle for a revolution taken from the queue entry. doIngest marks the
 * ingestion started, calls loadPosFile and then ingestPos, and marks it finished. On success it
 * logs and emails the admin with the revolution. Any exception marks the ingestion failed and is
 * rethrown.
 */
package esac.archive.nxsa.xingest.ingestor;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PosIngestor extends AbstractTypeIngestor {
	
	private static Logger logger = Logger.getLogger(PosIngestor.class);
	
	private File posFile;

	public PosIngestor(IngestQueueTO ingestQueueTO) {
		super(NxsaIngestionConstants.XmmDataType.POS);
		this.ingestQueueTO = ingestQueueTO;
	}

	@Override
	public void doIngest() throws Exception {
		logger.log(Level.INFO, "Starting " + super.xmmDataType + " ingestion for revolution [" + ingestQueueTO.getRevolution() + "]");
		
		try {
			super.setIngestionStarted();
			
			loadPosFile();
			
			ingestPos();
			
			super.setIngestionFinished();
					
		} catch (Exception e) {
			logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
			super.setIngestionFailed();
			// Rethrown so the caller sees the original failure, and the success log and email are
			// skipped.
			throw e;
		}
		logger.log(Level.INFO, "POS ingested successfully for revolution [" + ingestQueueTO.getRevolution() + "]");		
		super.sendEmailToAdmin("POS ingested: Rev " + ingestQueueTO.getRevolution());
	}

	private void loadPosFile() throws FileNotFoundException {
	}
	
	private void ingestPos() {
	}
	
	/**
	 * Builds an ingestor from an empty queue entry without calling doIngest.
	 */
	public static void main(String[] args) {
		try {
			IngestQueueTO ingestQueueTO = new IngestQueueTO();
			PosIngestor posIngestor = new PosIngestor(ingestQueueTO);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package esac.archive.nxsa.xingest.core;

/**
 * This Interface it is used by each of the manager classes. It only declares
 * one public method that each must implement.
 *
 */
public interface ITypeIngestor {

    /**
     * This method does the actual Ingest process of the
     * files in the given
     * <code>IngestQueueTO</code>
     *
     */
    public void doIngest() throws Exception;

} // ITypeIngestor

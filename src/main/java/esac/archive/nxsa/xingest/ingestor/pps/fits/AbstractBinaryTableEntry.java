/*
 * Empty abstract base that row classes extend; it adds nothing to IBinaryTableEntry.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits;

public abstract class AbstractBinaryTableEntry implements IBinaryTableEntry {

}

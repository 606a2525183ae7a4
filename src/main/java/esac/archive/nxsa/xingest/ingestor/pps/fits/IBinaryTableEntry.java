/*
 * Empty marker type for the row objects that extension classes collect.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits;

public interface IBinaryTableEntry {

}

/*
 * Maps each row of a FITS binary table to an OmObsEntry built from five string columns:
 * instrument, detector, content, format and name. Each entry is appended to the inherited
 * entryList. The column arrays come from the superclass's name-keyed map and are indexed in
 * parallel by row.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class OmObsExtension extends AbstractFitsExtension {

	private static final String COL_INSTRUMENT = "INSTRUMENT";
	private static final String COL_DETECTOR = "DETECTOR";
	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";

	private static String[] columnNames = { COL_INSTRUMENT, COL_DETECTOR, COL_CONTENT, COL_FORMAT, COL_NAME };

	public OmObsExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		// All five columns are cast to String[]. A column of another type fails with
		// ClassCastException, and an absent one gives null and fails with NullPointerException at
		// the first row.
		String[] instrumentCol = (String[]) columnValuesMap.get(COL_INSTRUMENT);
		String[] detectorCol   = (String[]) columnValuesMap.get(COL_DETECTOR);
		String[] contentCol    = (String[]) columnValuesMap.get(COL_CONTENT);
		String[] formatCol     = (String[]) columnValuesMap.get(COL_FORMAT);
		String[] nameCol	   = (String[]) columnValuesMap.get(COL_NAME);

		//Y creamos la entrada en la lista.

		int numRows = hdu.getNRows();
		// The loop trusts getNRows() as the length of every column array and appends to entryList
		// without clearing it.
		for (int i = 0; i < numRows; i++) {
			AbstractBinaryTableEntry binaryTableEntry = new OmObsEntry (
					instrumentCol[i],
					detectorCol[i],
					contentCol[i],
					formatCol[i],
					nameCol[i]
			);
			//Si todo ha ido bien, se añade el elemento a la lista
			entryList.add(binaryTableEntry);
		}
	}

	/**
	 * Returns column names.
	 * @return	the array of column names.
	 */
	@Override
	protected String[] getColumnNames() {
		return columnNames;
	}
}

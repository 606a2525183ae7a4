/*
 * Builds an RgsObsEntry for each row of a FITS binary table from its instrument, content, format
 * and name strings, and appends each one to the inherited entryList in row order. The column
 * arrays come from the superclass's map, keyed by the names in columnNames.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class RgsObsExtension extends AbstractFitsExtension {

	private static final String COL_INSTRUMENT = "INSTRUMENT";
	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";

	private static String[] columnNames = { COL_INSTRUMENT, COL_CONTENT, COL_FORMAT, COL_NAME };

	public RgsObsExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		// These casts fail with ClassCastException for any column not stored as strings.
		String[] instrumentCol = (String[]) columnValuesMap.get(COL_INSTRUMENT);
		String[] contentCol = (String[]) columnValuesMap.get(COL_CONTENT);
		String[] formatCol = (String[]) columnValuesMap.get(COL_FORMAT);
		String[] nameCol = (String[])columnValuesMap.get(COL_NAME);

		//Y creamos la entrada en la lista.

		int numRows = hdu.getNRows();
		// Every column array must have at least getNRows() elements. Earlier entries in entryList
		// are kept, so repeat calls add the rows again.
		for (int i = 0; i < numRows; i++) {
			AbstractBinaryTableEntry binaryTableEntry = new RgsObsEntry (instrumentCol[i], contentCol[i], formatCol[i], nameCol[i]);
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

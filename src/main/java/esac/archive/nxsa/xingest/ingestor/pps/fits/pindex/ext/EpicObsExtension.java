/*
 * Turns each row of a FITS binary table into an EpicObsEntry holding the instrument, content,
 * format and name strings, and appends the entries to the inherited entryList. populateEntries
 * takes the column arrays from the superclass's map, keyed by the names in columnNames, and walks
 * them in parallel up to the HDU's row count.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class EpicObsExtension extends AbstractFitsExtension{

	private static final String COL_INSTRUMENT = "INSTRUMENT";
	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";

	private static String[] columnNames = { COL_INSTRUMENT, COL_CONTENT, COL_FORMAT, COL_NAME };

	public EpicObsExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		// Each column is cast to String[]. A column stored with another type throws
		// ClassCastException, and a column missing from the map gives null, which fails on the
		// first row.
		String[] instrumentCol = (String[]) columnValuesMap.get(COL_INSTRUMENT);
		String[] contentCol    = (String[]) columnValuesMap.get(COL_CONTENT);
		String[] formatCol     = (String[]) columnValuesMap.get(COL_FORMAT);
		String[] nameCol	   = (String[]) columnValuesMap.get(COL_NAME);

		//Y creamos la entrada en la lista.

		int numRows = hdu.getNRows();
		for (int i = 0; i < numRows; i++) {
			AbstractBinaryTableEntry binaryTableEntry = new EpicObsEntry (
					instrumentCol[i],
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

package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

/**
 * Reads the observation-level product table and stores each row as a CatObsEntry with only the
 * content, format and name.
 */
public class PpsObsExtension extends AbstractFitsExtension {

	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";

	private static String[] columnNames = { COL_CONTENT, COL_FORMAT, COL_NAME };

	public PpsObsExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {
		// Only these three string columns are read, so other columns in the extension are ignored.
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		String[] contentCol = (String[]) columnValuesMap.get(COL_CONTENT);
		String[] formatCol  = (String[]) columnValuesMap.get(COL_FORMAT);
		String[] nameCol	= (String[]) columnValuesMap.get(COL_NAME);

		//Y creamos la entrada en la lista.

		int numRows = hdu.getNRows();
		// Each row becomes one entry in order, and an empty table adds nothing.
		for (int i = 0; i < numRows; i++) {
			AbstractBinaryTableEntry binaryTableEntry = new CatObsEntry (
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

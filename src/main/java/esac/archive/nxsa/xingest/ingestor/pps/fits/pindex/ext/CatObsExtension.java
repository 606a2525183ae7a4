/*
 * Turns the CATOBS binary table into one CatObsEntry per row from three string columns. The arrays
 * are fetched by name from buildColumnValuesMap, then combined by row index and appended in order
 * to entryList.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class CatObsExtension extends AbstractFitsExtension {

	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";
	
	private static String[] columnNames = {
		COL_CONTENT,
		COL_FORMAT,
		COL_NAME
	};

	public CatObsExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {

		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		final String[] contentCol = (String[])columnValuesMap.get(COL_CONTENT);
		final String[] formatCol = (String[])columnValuesMap.get(COL_FORMAT);
		final String[] nameCol = (String[])columnValuesMap.get(COL_NAME);
		
		// With zero rows, no entries are added and the arrays are never indexed. Otherwise a
		// missing column throws NullPointerException, and a short array throws
		// ArrayIndexOutOfBoundsException.
		int numRows = hdu.getNRows();
		
		for(int i=0; i<numRows; i++) {
			
			AbstractBinaryTableEntry binaryTableEntry =
				new CatObsEntry(contentCol[i], 
						formatCol[i], nameCol[i]);
			
			this.entryList.add(binaryTableEntry);
		}
	}
	@Override
	protected String[] getColumnNames() {
		return columnNames;
	}	
}

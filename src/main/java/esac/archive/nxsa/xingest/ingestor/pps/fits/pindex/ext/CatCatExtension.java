/*
 * Turns the CATCAT binary table into one CatCatEntry per row from four string columns.
 * populateEntries takes the column arrays by name from the map that buildColumnValuesMap returns,
 * then walks the rows in order and appends each entry to entryList.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class CatCatExtension  extends AbstractFitsExtension {


	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_CATNAME = "CATNAME";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";
	
	/**
	 * Returned by getColumnNames; each name here is also a key read in populateEntries.
	 */
	private static String[] columnNames = {
		COL_CONTENT,
		COL_CATNAME,
		COL_FORMAT,
		COL_NAME
	};

	public CatCatExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {

		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();
	
		final String[] contentCol = (String[])columnValuesMap.get(COL_CONTENT);
		final String[] catNameCol = (String[])columnValuesMap.get(COL_CATNAME);
		final String[] formatCol = (String[])columnValuesMap.get(COL_FORMAT);
		final String[] nameCol = (String[])columnValuesMap.get(COL_NAME);
		
		// Row count comes from the HDU. Each column array needs at least this many elements, or
		// indexing throws ArrayIndexOutOfBoundsException; a column absent from the map gives null
		// and a NullPointerException on the first row.
		int numRows = hdu.getNRows();
		
		for(int i=0; i<numRows; i++) {
			
			AbstractBinaryTableEntry binaryTableEntry =
				new CatCatEntry(contentCol[i], catNameCol[i],
						formatCol[i], nameCol[i]);
			
			// Rows are added in table order. Nothing here clears entryList, so a second call adds
			// every row again.
			this.entryList.add(binaryTableEntry);
		}
	}

	@Override
	protected String[] getColumnNames() {
		return columnNames;
	}
}

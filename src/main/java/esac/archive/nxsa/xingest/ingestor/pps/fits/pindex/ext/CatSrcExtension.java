/*
 * Turns the CATSRC binary table into one CatSrcEntry per row from eight columns: six string
 * columns and the two float plate coordinates. The arrays are fetched by name from
 * buildColumnValuesMap, combined by row index and appended in row order to entryList.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class CatSrcExtension extends AbstractFitsExtension {


	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_PLATE_RA = "PLATE_RA";
	private static final String COL_PLATE_DEC = "PLATE_DEC";
	private static final String COL_PLATE_FILTER = "PLATE_FILTER";
	private static final String COL_PLATE_ID = "PLATE_ID";
	private static final String COL_PLATE_ORIGIN = "PLATE_ORIGIN";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";

	
	private static String[] columnNames = {
		COL_CONTENT,
		COL_PLATE_RA,
		COL_PLATE_DEC,
		COL_PLATE_FILTER,
		COL_PLATE_ID,
		COL_PLATE_ORIGIN,
		COL_FORMAT,
		COL_NAME
	};

	public CatSrcExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {

		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();
		
		final String[] contentCol = (String[])columnValuesMap.get(COL_CONTENT);
		// Cast to float[], so PLATE_RA and PLATE_DEC must come back as single-precision arrays;
		// any other array type throws ClassCastException here, before any row is built.
		final float[] plateRaCol = (float[])columnValuesMap.get(COL_PLATE_RA);
		final float[] plateDecCol = (float[])columnValuesMap.get(COL_PLATE_DEC);
		final String[] plateFilterCol = (String[])columnValuesMap.get(COL_PLATE_FILTER);
		final String[] plateIdCol = (String[])columnValuesMap.get(COL_PLATE_ID);
		final String[] plateOrigin = (String[])columnValuesMap.get(COL_PLATE_ORIGIN);
		final String[] formatCol = (String[])columnValuesMap.get(COL_FORMAT);
		final String[] nameCol = (String[])columnValuesMap.get(COL_NAME);
		
		// Every column array needs at least this many elements; with zero rows, none is indexed.
		int numRows = hdu.getNRows();
		
		for(int i=0; i<numRows; i++) {
			
			// Arguments go by position, and five of them are Strings in a row, so swapping two
			// would still compile and silently store values in the wrong fields.
			AbstractBinaryTableEntry binaryTableEntry =
				new CatSrcEntry(contentCol[i], plateRaCol[i], plateDecCol[i],
						plateFilterCol[i], plateIdCol[i], plateOrigin[i],
						formatCol[i], nameCol[i]);
			
			this.entryList.add(binaryTableEntry);
		}		
	}
	
	@Override
	protected String[] getColumnNames() {
		return columnNames;
	}	
	
}

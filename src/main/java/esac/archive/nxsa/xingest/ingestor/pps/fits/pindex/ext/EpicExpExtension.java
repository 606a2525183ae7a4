/*
 * Turns the EPIC exposure table into one EpicExpEntry per row, parsing the start and stop columns
 * into Date values. Each column array is fetched by name from buildColumnValuesMap, and row i of
 * every array forms one entry. A date that will not parse stops the whole table with an
 * IOException.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.util.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class EpicExpExtension extends AbstractExpExtension {

	private static final String COL_EP_FILTER = "EP_FILTER";
	private static final String COL_BAND = "BAND";
	
	private static String[] columnNames = {
		COL_INSTRUMENT, 
		COL_MODE,
		COL_EXP_ID,
		COL_EXP_START,
		COL_EXP_STOP,
		COL_EXP_DURATION,
		COL_CONTENT,
		COL_FORMAT,	
		COL_NAME,
		COL_EP_FILTER,
		COL_BAND
	};
	
	public EpicExpExtension(BinaryTableHDU hdu) {
		super(hdu);
	}
	
	@Override
	public void populateEntries() throws IOException {

		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();
		
		final String[] instrumentCol = (String[])columnValuesMap.get(COL_INSTRUMENT);
		final String[] modeCol = (String[])columnValuesMap.get(COL_MODE);
		final String[] epFilterCol = (String[])columnValuesMap.get(COL_EP_FILTER);
		final String[] expIdCol = (String[])columnValuesMap.get(COL_EXP_ID);
		final String[] contentCol = (String[])columnValuesMap.get(COL_CONTENT);
		final String[] expStartCol = (String[])columnValuesMap.get(COL_EXP_START);
		final String[] expStopCol = (String[])columnValuesMap.get(COL_EXP_STOP);
		// EXP_DURATION must come back as float[] and BAND as int[]; any other array type throws
		// ClassCastException before the loop.
		final float[] expDurationCol = (float[])columnValuesMap.get(COL_EXP_DURATION);
		final int[] bandCol = (int[])columnValuesMap.get(COL_BAND);
		final String[] formatCol = (String[])columnValuesMap.get(COL_FORMAT);
		final String[] nameCol = (String[])columnValuesMap.get(COL_NAME);
		
		// A ParseException on any row stops the loop, and the rows added before it stay in
		// entryList. A null date string throws NullPointerException, which is not wrapped.
		try {
		
			int numRows = hdu.getNRows();
			
			for(int i=0; i<numRows; i++) {
				
				// Every 'T' in the string becomes a space before FITS_VALUES_DATE_FORMAT parses
				// it, so a value that has T between its date and time parts is read with a space
				// there instead.
				AbstractExpEntry expEntry =
					new EpicExpEntry(instrumentCol[i], modeCol[i], expIdCol[i],
							Constants.FITS_VALUES_DATE_FORMAT.parse(expStartCol[i].replace('T', ' ')),
							Constants.FITS_VALUES_DATE_FORMAT.parse(expStopCol[i].replace('T', ' ')),
							expDurationCol[i], contentCol[i],
							formatCol[i], nameCol[i], epFilterCol[i], bandCol[i]);
				
				this.entryList.add(expEntry);
			}
			
		}catch(ParseException e) {
			// The original ParseException is kept as the cause, so the failing text and position
			// stay visible to whoever catches this.
			throw new IOException("Error parsing dates from FITS", e);
		}
	}
	
	@Override
	protected String[] getColumnNames() {
		return columnNames;
	}	
}

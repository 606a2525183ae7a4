/*
 * Creates one RgsExpEntry per row of a FITS exposure table, combining the shared exposure columns
 * from AbstractExpExtension with the OCB and FILTGRPS columns. Start and stop strings are turned
 * into dates as each row is built. A ParseException on any row ends the loop and is rethrown as an
 * IOException, with earlier rows already in entryList.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.util.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

/**
 * RGS implementation for the abstract class AbstractExpExtension.
 */
public class RgsExpExtension extends AbstractExpExtension {

	private static final String COL_OCB = "OCB";
	private static final String COL_FILTGRPS = "FILTGRPS";

	private static String[] columnNames = { COL_INSTRUMENT, COL_MODE, COL_EXP_ID, COL_CONTENT, COL_EXP_START, COL_EXP_STOP, COL_EXP_DURATION,
		COL_FORMAT, COL_NAME, COL_OCB, COL_FILTGRPS};

	public RgsExpExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		String[] instrumentCol = (String[]) columnValuesMap.get(COL_INSTRUMENT);
		String[] modeCol = (String[]) columnValuesMap.get(COL_MODE);
		String[] expIdCol = (String[]) columnValuesMap.get(COL_EXP_ID);
		String[] contentCol = (String[]) columnValuesMap.get(COL_CONTENT);
		String[] expStartCol = (String[]) columnValuesMap.get(COL_EXP_START);
		String[] expStopCol = (String[]) columnValuesMap.get(COL_EXP_STOP);
		float[] expDurationCol = (float[]) columnValuesMap.get(COL_EXP_DURATION);
		// OCB is read as short[] and FILTGRPS as int[]. If the table stores either one with
		// another type, the cast throws ClassCastException before any entry is made.
		short[] ocbCol = (short[]) columnValuesMap.get(COL_OCB);
		String[] formatCol = (String[]) columnValuesMap.get(COL_FORMAT);
		String[] nameCol = (String[]) columnValuesMap.get(COL_NAME);
		int[] filtgrpsCol = (int[]) columnValuesMap.get(COL_FILTGRPS);

		//Y creamos la entrada en la lista.

		try {

			int numRows = hdu.getNRows();
			// Rows are indexed from 0 to getNRows()-1 in every column array at once. Each time
			// stamp has its 'T' swapped for a space before Constants.FITS_VALUES_DATE_FORMAT
			// parses it.
			for (int i = 0; i < numRows; i++) {
				AbstractExpEntry expEntry = new RgsExpEntry (
						instrumentCol[i],
						modeCol[i],
						expIdCol[i],
						Constants.FITS_VALUES_DATE_FORMAT.parse(expStartCol[i].replace('T', ' ')),
								Constants.FITS_VALUES_DATE_FORMAT.parse(expStopCol[i].replace('T', ' ')),
								expDurationCol[i],
								contentCol[i],
								formatCol[i],
								nameCol[i],
								ocbCol[i],
								filtgrpsCol[i]
						);
				entryList.add(expEntry);
			}

		} catch (ParseException e) {

			throw new IOException("Error parsing dates from FITS", e);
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

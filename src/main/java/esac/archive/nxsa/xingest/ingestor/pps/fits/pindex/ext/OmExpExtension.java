/*
 * Reads a FITS exposure table into OmExpEntry objects, one per row, combining the shared exposure
 * columns from AbstractExpExtension with OM_FILTER and DETECTOR. Start and stop times arrive as
 * strings and are parsed into dates as each entry is built. A parse failure on any row ends the
 * loop and surfaces as an IOException.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.util.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class OmExpExtension extends AbstractExpExtension {

	private static final String COL_OM_FILTER = "OM_FILTER";
	private static final String COL_DETECTOR = "DETECTOR";

	/**
	 * Mixes the inherited column-name constants with the two local ones; populateEntries reads all
	 * eleven of these names from the column map.
	 */
	private static String[] columnNames = { COL_INSTRUMENT, COL_MODE, COL_EXP_ID, COL_EXP_START, COL_EXP_STOP, COL_EXP_DURATION,
		COL_CONTENT, COL_FORMAT, COL_NAME, COL_DETECTOR, COL_OM_FILTER};

	public OmExpExtension(BinaryTableHDU hdu) {
		super(hdu);
	}
	@Override
	public void populateEntries() throws IOException {
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		String[] instrumentCol = (String[]) columnValuesMap.get(COL_INSTRUMENT);
		String[] detectorCol   = (String[]) columnValuesMap.get(COL_DETECTOR);
		String[] modeCol       = (String[]) columnValuesMap.get(COL_MODE);
		String[] omFilterCol   = (String[]) columnValuesMap.get(COL_OM_FILTER);
		String[] expIdCol      = (String[]) columnValuesMap.get(COL_EXP_ID);
		String[] contentCol    = (String[]) columnValuesMap.get(COL_CONTENT);
		String[] expStartCol   = (String[]) columnValuesMap.get(COL_EXP_START);
		String[] expStopCol    = (String[]) columnValuesMap.get(COL_EXP_STOP);
		float[] expDurationCol = (float[]) columnValuesMap.get(COL_EXP_DURATION);
		String[] formatCol     = (String[]) columnValuesMap.get(COL_FORMAT);
		String[] nameCol	   = (String[]) columnValuesMap.get(COL_NAME);

		//Y creamos la entrada en la lista.

		try {

			int numRows = hdu.getNRows();
			for (int i = 0; i < numRows; i++) {
				// Each time stamp has its 'T' replaced by a space before parsing, so the string
				// reaches Constants.FITS_VALUES_DATE_FORMAT with a space between the date and time
				// parts.
				AbstractExpEntry expEntry = new OmExpEntry (
						instrumentCol[i],
						modeCol[i],
						expIdCol[i],
						Constants.FITS_VALUES_DATE_FORMAT.parse(expStartCol[i].replace('T',' ')),
								Constants.FITS_VALUES_DATE_FORMAT.parse(expStopCol[i].replace('T',' ')),
								expDurationCol[i],
								contentCol[i],
								formatCol[i],
								nameCol[i],
								omFilterCol[i],
								detectorCol[i]
						);
				entryList.add(expEntry);
			}

		} catch (ParseException e) {

			// Entries built before the failing row remain in entryList, and the ParseException is
			// kept as the cause.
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

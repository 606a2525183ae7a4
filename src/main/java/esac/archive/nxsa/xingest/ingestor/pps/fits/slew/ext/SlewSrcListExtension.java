package esac.archive.nxsa.xingest.ingestor.pps.fits.slew.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.FitsException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Turns a binary table of detected sources into one entry per row. Each entry holds a name, a
 * position and its error, three bands of counts, detection values and fluxes, and an image name.
 * The class overrides the base column loader so that columns which cannot be read are logged and
 * left out of the map. populateEntries then sets a band field only when its column array was
 * found, so those fields stay null for files that lack them.
 */
public class SlewSrcListExtension extends AbstractFitsExtension {

	private static Logger logger = Logger.getLogger(SlewSrcListExtension.class);

	private static final String COL_SRCNAME = "SRCNAME";
	private static final String COL_RA = "RA";
	private static final String COL_DEC = "DEC";
	private static final String COL_RADEC_ERR = "RADEC_ERR";
	private static final String COL_SCTS_B6 = "SCTS_B6";
	private static final String COL_SCTS_B6_ERR = "SCTS_B6_ERR";
	private static final String COL_SCTS_B7 = "SCTS_B7";
	private static final String COL_SCTS_B7_ERR = "SCTS_B7_ERR";
	private static final String COL_SCTS_B8 = "SCTS_B8";
	private static final String COL_SCTS_B8_ERR = "SCTS_B8_ERR";
	private static final String COL_DET_ML_B6 = "DET_ML_B6";
	private static final String COL_DET_ML_B7 = "DET_ML_B7";
	private static final String COL_DET_ML_B8 = "DET_ML_B8";
	private static final String COL_FLUX_B6 = "FLUX_B6";
	private static final String COL_FLUX_B6_ERR = "FLUX_B6_ERR";
	private static final String COL_FLUX_B7 = "FLUX_B7";
	private static final String COL_FLUX_B7_ERR = "FLUX_B7_ERR";
	private static final String COL_FLUX_B8 = "FLUX_B8";
	private static final String COL_FLUX_B8_ERR = "FLUX_B8_ERR";
	private static final String COL_XIMNAME = "XIMNAME";

	/**
	 * The map is keyed by name, so this order only sets the order in which columns are read and in
	 * which the DEBUG and WARN lines appear.
	 */
	private static String[] columnNames = {
		COL_SRCNAME,
		COL_RA,
		COL_DEC,
		COL_RADEC_ERR,
		COL_SCTS_B6,
		COL_SCTS_B6_ERR,
		COL_SCTS_B7,
		COL_SCTS_B7_ERR,
		COL_SCTS_B8,
		COL_SCTS_B8_ERR,
		COL_DET_ML_B6,
		COL_DET_ML_B7,
		COL_DET_ML_B8,
		COL_FLUX_B6,
		COL_FLUX_B6_ERR,
		COL_FLUX_B7,
		COL_FLUX_B7_ERR,
		COL_FLUX_B8,
		COL_FLUX_B8_ERR,
		COL_XIMNAME
	};

	public SlewSrcListExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {

		// Dispatches to the override below, so absent columns come back as missing keys rather
		// than as an exception.
		Map<String,Object> columnValuesMap = buildColumnValuesMap();

		// A missing key gives null, and casting null succeeds, so the null checks in the loop
		// detect absent columns. A column that is present but has another element type fails the
		// cast with a ClassCastException instead.
		String[] srcNameCol = (String[])columnValuesMap.get(COL_SRCNAME);
		double[] raCol = (double[])columnValuesMap.get(COL_RA);
		double[] decCol = (double[])columnValuesMap.get(COL_DEC);
		double[] radecErrCol = (double[])columnValuesMap.get(COL_RADEC_ERR);
		float[] sctsB6Col = (float[])columnValuesMap.get(COL_SCTS_B6);
		float[] sctsB6ErrCol = (float[])columnValuesMap.get(COL_SCTS_B6_ERR);
		float[] sctsB7Col = (float[])columnValuesMap.get(COL_SCTS_B7);
		float[] sctsB7ErrCol = (float[])columnValuesMap.get(COL_SCTS_B7_ERR);
		float[] sctsB8Col = (float[])columnValuesMap.get(COL_SCTS_B8);
		float[] sctsB8ErrCol = (float[])columnValuesMap.get(COL_SCTS_B8_ERR);
		float[] detMlB6Col = (float[])columnValuesMap.get(COL_DET_ML_B6);
		float[] detMlB7Col = (float[])columnValuesMap.get(COL_DET_ML_B7);
		float[] detMlB8Col = (float[])columnValuesMap.get(COL_DET_ML_B8);
		float[] fluxB6Col = (float[])columnValuesMap.get(COL_FLUX_B6);
		float[] fluxB6ErrCol = (float[])columnValuesMap.get(COL_FLUX_B6_ERR);
		float[] fluxB7Col = (float[])columnValuesMap.get(COL_FLUX_B7);
		float[] fluxB7ErrCol = (float[])columnValuesMap.get(COL_FLUX_B7_ERR);
		float[] fluxB8Col = (float[])columnValuesMap.get(COL_FLUX_B8);
		float[] fluxB8ErrCol = (float[])columnValuesMap.get(COL_FLUX_B8_ERR);
		String[] ximNameCol = (String[])columnValuesMap.get(COL_XIMNAME);

		// The row count comes from the HDU, not from an array length, and every array that is
		// present is read at the same index i.
		int numRows = hdu.getNRows();

		for(int i=0; i<numRows; i++) {
			// The four-argument constructor sets only the name, position and image name; every
			// other field stays null until a setter below fills it.
			SlewSrcListEntry srcListEntry = new SlewSrcListEntry(
							srcNameCol[i], 
							raCol[i], 
							decCol[i],
							ximNameCol[i]);
			
			srcListEntry.setRadecErr(radecErrCol[i]);
			// Optional columns are only set when present in the file
			if(sctsB6Col != null)
				srcListEntry.setSctsB6(sctsB6Col[i]);
			if(sctsB6ErrCol != null)
				srcListEntry.setSctsB6Err(sctsB6ErrCol[i]);
			if(sctsB7Col != null)
				srcListEntry.setSctsB7(sctsB7Col[i]);
			if(sctsB7ErrCol != null)
				srcListEntry.setSctsB7Err(sctsB7ErrCol[i]);
			if(sctsB8Col != null)
				srcListEntry.setSctsB8(sctsB8Col[i]);
			if(sctsB8ErrCol != null)
				srcListEntry.setSctsB8Err(sctsB8ErrCol[i]);
			if(detMlB6Col != null)
				srcListEntry.setDetMlB6(detMlB6Col[i]);
			if(detMlB7Col != null)
				srcListEntry.setDetMlB7(detMlB7Col[i]);
			if(detMlB8Col != null)
				srcListEntry.setDetMlB8(detMlB8Col[i]);
			if(fluxB6Col != null)
				srcListEntry.setFluxB6(fluxB6Col[i]);
			if(fluxB6ErrCol != null)
				srcListEntry.setFluxB6Err(fluxB6ErrCol[i]);
			if(fluxB7Col != null)
				srcListEntry.setFluxB7(fluxB7Col[i]);
			if(fluxB7ErrCol != null)
				srcListEntry.setFluxB7Err(fluxB7ErrCol[i]);
			// Example: a file without FLUX_B8 and FLUX_B8_ERR leaves fluxB8Col and fluxB8ErrCol
			// null. Every entry's getFluxB8 and getFluxB8Err then return null, while the other
			// bands are still filled.
			if(fluxB8Col != null)
				srcListEntry.setFluxB8(fluxB8Col[i]);
			if(fluxB8ErrCol != null)
				srcListEntry.setFluxB8Err(fluxB8ErrCol[i]);

			// Entries are appended in row order to the inherited list, after any entries already
			// in it.
			entryList.add(srcListEntry);
		}
	}


	/**
	 * Missing columns are logged and left out of the map instead of failing.
	 */
	@Override
	protected Map<String,Object> buildColumnValuesMap() throws IOException {

		logger.log(Level.DEBUG, "Building column values map for extension [" +
				this.getClass().getName() + "]");

		// A new map is built on each call, so no columns carry over between calls.
		Map<String,Object> columnMap = new HashMap<String, Object>();

		for(String columnName : getColumnNames()) {
			logger.log(Level.DEBUG, "\tDealing with column [" +
					columnName + "]");
			try {
				// A FitsException while reading the column is caught below, so one unreadable
				// column neither stops the loop nor reaches the caller.
				Object column = hdu.getColumn(columnName);
				columnMap.put(columnName, column);
			} catch (FitsException e) {
				logger.log(Level.WARN, "Column [" +
						columnName + "] not found");
			}
		}

		// The map may be empty if none of the listed columns could be read.
		return columnMap;
	}

	/**
	 * Supplies the twenty names that the override iterates over.
	 */
	@Override
	protected String[] getColumnNames() {

		return columnNames;
	}
}

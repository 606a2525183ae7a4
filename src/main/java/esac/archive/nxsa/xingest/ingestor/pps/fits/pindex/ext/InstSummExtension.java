/*
 * Builds one InstSummEntry per binary table row from four parallel column arrays: instrument name,
 * an active flag, an exposure count and a priority. Each entry is appended to the inherited
 * entryList in row order.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class InstSummExtension extends AbstractFitsExtension{

    private static final String COL_INSTRUMENT = "INSTRUMENT";
    private static final String COL_ACTIVE = "ACTIVE";
   	private static final String COL_NEXPOSURES = "NEXPOSURES";
	private static final String COL_PRIORITY = "PRIORITY";

	private static String[] columnNames = { COL_INSTRUMENT, COL_ACTIVE, COL_NEXPOSURES , COL_PRIORITY};

	public InstSummExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		String[] instrumentCol = (String[]) columnValuesMap.get(COL_INSTRUMENT);
		// ACTIVE must come back as boolean[], and NEXPOSURES and PRIORITY as int[]; any other
		// stored type makes these casts throw ClassCastException.
		boolean[] activeCol    = (boolean[]) columnValuesMap.get(COL_ACTIVE);
		int[] NExposuresCol    = (int[]) columnValuesMap.get(COL_NEXPOSURES);
		int[] priorityCol    = (int[]) columnValuesMap.get(COL_PRIORITY);

		//Y creamos la entrada en la lista.

		int numRows = hdu.getNRows();
		// Rows run from 0 to getNRows()-1, so every array must hold at least that many elements.
		// Entries are appended and entryList is never cleared here, so a second call adds the rows
		// again.
		for (int i = 0; i < numRows; i++) {

			InstSummEntry instSummEntry = new InstSummEntry (
					instrumentCol[i],
					activeCol[i],
					NExposuresCol[i],
					priorityCol[i]
			);

			//Si todo ha ido bien, se añade el elemento a la lista
			entryList.add(instSummEntry);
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

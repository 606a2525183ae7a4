/*
 * Converts each row of a FITS exposure table into an OmSwEntry, drawing the common exposure
 * columns from AbstractExpExtension and adding OM_FILTER, OSW_ID and DETECTOR. Before building an
 * entry it may rewrite the mode string from the DATAMODE column, then it parses the start and stop
 * times into dates. An unparsable time stops the loop and is rethrown as an IOException, leaving
 * rows already processed in entryList.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.util.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class OmSwExtension extends AbstractExpExtension {

    private static final String COL_OM_FILTER = "OM_FILTER";
    private static final String COL_OSW_ID = "OSW_ID";
    private static final String COL_DETECTOR = "DETECTOR";

    /**
     * Thirteen names, including the inherited DATAMODE. DATAMODE is read only to adjust the mode
     * and is not passed to the entry.
     */
    private static String[] columnNames = { COL_INSTRUMENT, COL_MODE, COL_EXP_ID, COL_EXP_START, COL_EXP_STOP, COL_EXP_DURATION,
            COL_CONTENT, COL_FORMAT, COL_NAME, COL_DATAMODE, COL_OM_FILTER, COL_OSW_ID, COL_DETECTOR};

    public OmSwExtension(BinaryTableHDU hdu) {
        super(hdu);
    }

    @Override
    public void populateEntries() throws IOException {
        Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

        String[] instrumentCol = (String[]) columnValuesMap.get(COL_INSTRUMENT);
        String[] detectorCol   = (String[]) columnValuesMap.get(COL_DETECTOR);
        String[] omFilterCol   = (String[]) columnValuesMap.get(COL_OM_FILTER);
        String[] modeCol       = (String[]) columnValuesMap.get(COL_MODE);
        String[] expIdCol      = (String[]) columnValuesMap.get(COL_EXP_ID);
        String[] oswIdCol      = (String[]) columnValuesMap.get(COL_OSW_ID);
        String[] contentCol    = (String[]) columnValuesMap.get(COL_CONTENT);
        String[] expStartCol   = (String[]) columnValuesMap.get(COL_EXP_START);
        String[] expStopCol    = (String[]) columnValuesMap.get(COL_EXP_STOP);
        float[] expDurationCol = (float[])  columnValuesMap.get(COL_EXP_DURATION);
        String[] formatCol     = (String[]) columnValuesMap.get(COL_FORMAT);
        String[] nameCol	   = (String[]) columnValuesMap.get(COL_NAME);
        String[] datamodeCol   = (String[]) columnValuesMap.get(COL_DATAMODE);

        //Y creamos la entrada en la lista.

        try {
            int numRows = hdu.getNRows();
            for (int i = 0; i < numRows; i++) {

                // A mode containing "Image" whose datamode contains "Fast" becomes exactly
                // "Image+Fast". For example, mode "Image" with datamode "Fast" becomes
                // "Image+Fast", while datamode "Full" leaves it unchanged. Datamode is checked
                // only for Image rows.
                if(modeCol[i].contains("Image")) {
                    if(datamodeCol[i].contains("Fast")) {
                        // The rewrite is stored back into the column array taken from the map, so
                        // that array no longer holds the value read from the file.
                        modeCol[i] = "Image+Fast";
                    }
                }
                AbstractExpEntry expEntry = new OmSwEntry(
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
                        oswIdCol[i],
                        detectorCol[i]);

                entryList.add(expEntry);
            }

        } catch (ParseException e) {
            throw new IOException("Error parsing dates from FITS", e);
        }
    }

    @Override
    protected String[] getColumnNames() {
        return columnNames;
    }
}

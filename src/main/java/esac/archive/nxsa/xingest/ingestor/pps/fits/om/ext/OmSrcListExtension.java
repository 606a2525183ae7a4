/*
 * Reads an OM source-list binary table from a FITS HDU and turns each row into an OmSrcListEntry.
 * populateEntries first calls buildColumnValuesMap, which asks the HDU for every name in
 * columnNames and keeps only the columns that could be read, keyed by name. It then casts each
 * column to its primitive array type and walks the rows, creating one entry per row and adding it
 * to the inherited entryList. The identifier, coordinate and position-error columns are used
 * without a null check, while every photometry and flag column is optional and its setter is
 * skipped when the column is absent.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.om.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.FitsException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OmSrcListExtension extends AbstractFitsExtension{

	/**
	 * Shared by all instances; it receives the debug tracing and the missing-column warnings from
	 * buildColumnValuesMap.
	 */
	private static Logger logger = Logger.getLogger(OmSrcListExtension.class);
	/**
	 * Column names as they must appear in the table; each constant is also the key under which
	 * buildColumnValuesMap stores that column.
	 */
	private static final String COL_SRCID = "SRCID";
	private static final String COL_RA = "RA";
	private static final String COL_DEC = "DEC";
	private static final String COL_POSERR = "POSERR";
	private static final String COL_LII = "LII";
	private static final String COL_BII = "BII";
	private static final String COL_V_AB_MAG = "V_AB_MAG";
	private static final String COL_B_AB_MAG = "B_AB_MAG";
	private static final String COL_U_AB_MAG = "U_AB_MAG";        
	private static final String COL_UVW1_AB_MAG = "UVW1_AB_MAG";        
	private static final String COL_UVM2_AB_MAG = "UVM2_AB_MAG";    
	private static final String COL_UVW2_AB_MAG = "UVW2_AB_MAG"; 
	private static final String COL_V_AB_MAG_ERR = "V_AB_MAG_ERR";       
	private static final String COL_B_AB_MAG_ERR = "B_AB_MAG_ERR";
	private static final String COL_U_AB_MAG_ERR = "U_AB_MAG_ERR";
	private static final String COL_UVW1_AB_MAG_ERR = "UVW1_AB_MAG_ERR";            
	private static final String COL_UVM2_AB_MAG_ERR = "UVM2_AB_MAG_ERR";   
	private static final String COL_UVW2_AB_MAG_ERR = "UVW2_AB_MAG_ERR";                 
	private static final String COL_V_SIGNIF = "V_SIGNIFICANCE";                  
	private static final String COL_B_SIGNIF = "B_SIGNIFICANCE";
	private static final String COL_U_SIGNIF = "U_SIGNIFICANCE"; 
	private static final String COL_UVW1_SIGNIF = "UVW1_SIGNIFICANCE";                
	private static final String COL_UVM2_SIGNIF = "UVM2_SIGNIFICANCE"; 
	private static final String COL_UVW2_SIGNIF = "UVW2_SIGNIFICANCE";                
	private static final String COL_V_AB_FLUX = "V_AB_FLUX";	    
	private static final String COL_B_AB_FLUX = "B_AB_FLUX";	    
	private static final String COL_U_AB_FLUX = "U_AB_FLUX";	    
	private static final String COL_UVW1_AB_FLUX = "UVW1_AB_FLUX";              
	private static final String COL_UVM2_AB_FLUX = "UVM2_AB_FLUX";              
	private static final String COL_UVW2_AB_FLUX = "UVW2_AB_FLUX";              
	private static final String COL_V_AB_FLUX_ERR = "V_AB_FLUX_ERR";	    
	private static final String COL_B_AB_FLUX_ERR = "B_AB_FLUX_ERR";	    
	private static final String COL_U_AB_FLUX_ERR = "U_AB_FLUX_ERR";    
	private static final String COL_UVW1_AB_FLUX_ERR = "UVW1_AB_FLUX_ERR";             
	private static final String COL_UVM2_AB_FLUX_ERR = "UVM2_AB_FLUX_ERR";            
	private static final String COL_UVW2_AB_FLUX_ERR = "UVW2_AB_FLUX_ERR";             
	private static final String COL_QFLAG_COMB = "QUALITY_FLAG_COMB";                
	private static final String COL_EFLAG_MAX = "EXTENDED_FLAG_MAX";           

	
	
	/**
	 * The columns that buildColumnValuesMap tries to read, returned by getColumnNames; a name left
	 * out of this list is never read, so the matching entry field stays null even if the table has
	 * that column. Since the map is a HashMap, the order here only affects the order of the log
	 * lines.
	 */
	private static String[] columnNames = {	
			COL_SRCID, COL_RA, COL_DEC, COL_LII, COL_BII, COL_POSERR,
			COL_V_AB_MAG, COL_B_AB_MAG, COL_U_AB_MAG,
				COL_UVW1_AB_MAG, COL_UVM2_AB_MAG, COL_UVW2_AB_MAG,
			COL_V_AB_MAG_ERR, COL_B_AB_MAG_ERR, COL_U_AB_MAG_ERR,
				COL_UVW1_AB_MAG_ERR, COL_UVM2_AB_MAG_ERR, COL_UVW2_AB_MAG_ERR,
			COL_V_SIGNIF, COL_B_SIGNIF, COL_U_SIGNIF,
				COL_UVW1_SIGNIF, COL_UVM2_SIGNIF, COL_UVW2_SIGNIF,
			COL_V_AB_FLUX, COL_B_AB_FLUX, COL_U_AB_FLUX,
				COL_UVW1_AB_FLUX, COL_UVM2_AB_FLUX, COL_UVW2_AB_FLUX,
			COL_V_AB_FLUX_ERR, COL_B_AB_FLUX_ERR, COL_U_AB_FLUX_ERR,
				COL_UVW1_AB_FLUX_ERR, COL_UVM2_AB_FLUX_ERR, COL_UVW2_AB_FLUX_ERR,
			COL_QFLAG_COMB, COL_EFLAG_MAX
	};

	
	
	/**
	 * Constructor, calls super
	 * 
	 * @param hdu
	 */
	public OmSrcListExtension(BinaryTableHDU hdu) {
		// Stores the HDU through the superclass; no column is read until populateEntries is
		// called.
		super(hdu);		
	}

	/**
	 * This method only appends to entryList and never clears it, so calling it twice on one
	 * extension adds every row twice.
	 */
	@Override
	public void populateEntries() throws IOException {
		// The map is built fresh on each call, so each call reads the columns from the HDU again.
		Map<String, Object> columnValuesMap = buildColumnValuesMap();

		// Each cast needs the column to be stored with the matching primitive type, for example an
		// int column for SRCID, or a ClassCastException is thrown; a column absent from the map
		// casts to null without error.
		int[]    srcIdCol     = (int[])columnValuesMap.get(COL_SRCID);
		double[] raCol        = (double[])columnValuesMap.get(COL_RA);
		double[] decCol       = (double[])columnValuesMap.get(COL_DEC);
		double[] liiCol       = (double[])columnValuesMap.get(COL_LII);
		double[] biiCol       = (double[])columnValuesMap.get(COL_BII);
		float[] poserrCol     = (float[])columnValuesMap.get(COL_POSERR);
		float[] vAbMagCol     = (float[])columnValuesMap.get(COL_V_AB_MAG);
		float[] bAbMagCol     = (float[])columnValuesMap.get(COL_B_AB_MAG);
		float[] uAbMagCol     = (float[])columnValuesMap.get(COL_U_AB_MAG);
		float[] uvw1AbMagCol  = (float[])columnValuesMap.get(COL_UVW1_AB_MAG);
		float[] uvm2AbMagCol  = (float[])columnValuesMap.get(COL_UVM2_AB_MAG);
		float[] uvw2AbMagCol  = (float[])columnValuesMap.get(COL_UVW2_AB_MAG);
		float[] vAbMagErrCol  = (float[])columnValuesMap.get(COL_V_AB_MAG_ERR);
		float[] bAbMagErrCol  = (float[])columnValuesMap.get(COL_B_AB_MAG_ERR);
		float[] uAbMagErrCol  = (float[])columnValuesMap.get(COL_U_AB_MAG_ERR);
		float[] uvw1AbMagErrCol = (float[])columnValuesMap.get(COL_UVW1_AB_MAG_ERR);
		float[] uvm2AbMagErrCol = (float[])columnValuesMap.get(COL_UVM2_AB_MAG_ERR);
		float[] uvw2AbMagErrCol = (float[])columnValuesMap.get(COL_UVW2_AB_MAG_ERR);
		float[] vSignifCol    = (float[])columnValuesMap.get(COL_V_SIGNIF);
		float[] bSignifCol    = (float[])columnValuesMap.get(COL_B_SIGNIF);
		float[] uSignifCol    = (float[])columnValuesMap.get(COL_U_SIGNIF);
		float[] uvw1SignifCol = (float[])columnValuesMap.get(COL_UVW1_SIGNIF);
		float[] uvm2SignifCol = (float[])columnValuesMap.get(COL_UVM2_SIGNIF);
		float[] uvw2SignifCol = (float[])columnValuesMap.get(COL_UVW2_SIGNIF);
		float[] vFluxCol      = (float[])columnValuesMap.get(COL_V_AB_FLUX);
		float[] bFluxCol      = (float[])columnValuesMap.get(COL_B_AB_FLUX);
		float[] uFluxCol      = (float[])columnValuesMap.get(COL_U_AB_FLUX);
		float[] uvw1FluxCol   = (float[])columnValuesMap.get(COL_UVW1_AB_FLUX);
		float[] uvm2FluxCol   = (float[])columnValuesMap.get(COL_UVM2_AB_FLUX);
		float[] uvw2FluxCol   = (float[])columnValuesMap.get(COL_UVW2_AB_FLUX);
		float[] vFluxErrCol   = (float[])columnValuesMap.get(COL_V_AB_FLUX_ERR);
		float[] bFluxErrCol   = (float[])columnValuesMap.get(COL_B_AB_FLUX_ERR);
		float[] uFluxErrCol   = (float[])columnValuesMap.get(COL_U_AB_FLUX_ERR);
		float[] uvw1FluxErrCol = (float[])columnValuesMap.get(COL_UVW1_AB_FLUX_ERR);
		float[] uvm2FluxErrCol = (float[])columnValuesMap.get(COL_UVM2_AB_FLUX_ERR);
		float[] uvw2FluxErrCol = (float[])columnValuesMap.get(COL_UVW2_AB_FLUX_ERR);		
		// Quality flags come back as short values and extended flags as byte values, matching the
		// Short and Byte fields of OmSrcListEntry.
		short[] qflagCombCol  = (short[])columnValuesMap.get(COL_QFLAG_COMB);		
		byte[]  eFlagMaxCol   = (byte[])columnValuesMap.get(COL_EFLAG_MAX);
		

		// The row count comes from the HDU, not from the array lengths, so every column array must
		// hold at least numRows values or indexing throws ArrayIndexOutOfBoundsException; with
		// zero rows the loop is skipped and no entries are added.
		int numRows = hdu.getNRows();

		for( int i = 0; i < numRows; i++) {

			// The primitive values are autoboxed to the constructor's Integer and Double
			// parameters; SRCID, RA, DEC, LII and BII have no null check, so if any of them is
			// missing from the table its array is null and this line throws NullPointerException.
			OmSrcListEntry srcListEntry = new OmSrcListEntry(srcIdCol[i], raCol[i], decCol[i], liiCol[i], biiCol[i] );
			// POSERR is likewise used without a null check.
			srcListEntry.setPoserr(poserrCol[i]);
			// Optional columns: when V_AB_MAG is missing, for example, vAbMagCol is null, the
			// setter is skipped and getvAbMag returns null for every row.
			if( vAbMagCol!=null ) { srcListEntry.setvAbMag(vAbMagCol[i]); }
			if( bAbMagCol!=null ) { srcListEntry.setbAbMag(bAbMagCol[i]); }
			if( uAbMagCol!=null ) { srcListEntry.setuAbMag(uAbMagCol[i]); }
			if( uvw1AbMagCol!=null ) { srcListEntry.setUvw1AbMag(uvw1AbMagCol[i]); }
			if( uvm2AbMagCol!=null ) { srcListEntry.setUvm2AbMag(uvm2AbMagCol[i]); }
			if( uvw2AbMagCol!=null ) { srcListEntry.setUvw2AbMag(uvw2AbMagCol[i]); }
			if( vAbMagErrCol!=null ) { srcListEntry.setvAbMagErr(vAbMagErrCol[i]); }
			if( bAbMagErrCol!=null ) { srcListEntry.setbAbMagErr(bAbMagErrCol[i]); }
			if( uAbMagErrCol!=null ) { srcListEntry.setuAbMagErr(uAbMagErrCol[i]); }
			if( uvw1AbMagErrCol!=null ) { srcListEntry.setUvw1AbMagErr(uvw1AbMagErrCol[i]); }
			if( uvm2AbMagErrCol!=null ) { srcListEntry.setUvm2AbMagErr(uvm2AbMagErrCol[i]); }
			if( uvw2AbMagErrCol!=null ) { srcListEntry.setUvw2AbMagErr(uvw2AbMagErrCol[i]); }
			if( vSignifCol!=null ) { srcListEntry.setvSignif(vSignifCol[i]); }
			if( bSignifCol!=null ) { srcListEntry.setbSignif(bSignifCol[i]); }
			if( uSignifCol!=null ) { srcListEntry.setuSignif(uSignifCol[i]); }
			if( uvw1SignifCol!=null ) { srcListEntry.setUvw1Signif(uvw1SignifCol[i]); }
			if( uvm2SignifCol!=null ) { srcListEntry.setUvm2Signif(uvm2SignifCol[i]); }
			if( uvw2SignifCol!=null ) { srcListEntry.setUvw2Signif(uvw2SignifCol[i]); }
			if( vFluxCol!=null ) { srcListEntry.setvFlux(vFluxCol[i]); }
			if( bFluxCol!=null ) { srcListEntry.setbFlux(bFluxCol[i]); }
			if( uFluxCol!=null ) { srcListEntry.setuFlux(uFluxCol[i]); }
			if( uvw1FluxCol!=null ) { srcListEntry.setUvw1Flux(uvw1FluxCol[i]); }
			if( uvm2FluxCol!=null ) { srcListEntry.setUvm2Flux(uvm2FluxCol[i]); }
			if( uvw2FluxCol!=null ) { srcListEntry.setUvw2Flux(uvw2FluxCol[i]); }
			if( vFluxErrCol!=null ) { srcListEntry.setvFluxErr(vFluxErrCol[i]); }
			if( bFluxErrCol!=null ) { srcListEntry.setbFluxErr(bFluxErrCol[i]); }
			if( uFluxErrCol!=null ) { srcListEntry.setuFluxErr(uFluxErrCol[i]); }
			if( uvw1FluxErrCol!=null ) { srcListEntry.setUvw1FluxErr(uvw1FluxErrCol[i]); }
			if( uvm2FluxErrCol!=null ) { srcListEntry.setUvm2FluxErr(uvm2FluxErrCol[i]); }
			if( uvw2FluxErrCol!=null ) { srcListEntry.setUvw2FluxErr(uvw2FluxErrCol[i]); }
			if( qflagCombCol!=null ) { srcListEntry.setQflagComb(qflagCombCol[i]);	 }	
			if( eFlagMaxCol!=null ) { srcListEntry.seteFlagMax(eFlagMaxCol[i]); }

			// Entries are added in row order, so entry i corresponds to table row i.
			entryList.add(srcListEntry);
		}

	}

	/**
	 * Reads every known column from the HDU; columns that are missing are logged and left out of the map.
	 */
	@Override
	protected Map<String, Object> buildColumnValuesMap() throws IOException {
		Object column;
		
		logger.log(Level.DEBUG, "Building column values map for extension [" + this.getClass().getName() + "]");
		Map<String, Object> columnMap = new HashMap<String, Object>();
		// The names come through getColumnNames, so a subclass that overrides it changes which
		// columns are read.
		for( String columnName : getColumnNames() ) {			
			logger.log(Level.DEBUG, "\tDealing with column [" + columnName + "]");
			try {
				// A FitsException from this read is caught below, so one unreadable column does
				// not stop the loop from trying the others.
				column = this.hdu.getColumn(columnName);
				columnMap.put(columnName, column);
			} catch (FitsException e) {				
				// The missing column is only logged; its key is left out of the map, so the
				// caller's get returns null for it.
				logger.log(Level.WARN, "Column [" + columnName + "] not found");
			} // end catch	
		} // end for
		
		// The map may be empty if no column could be read; populateEntries then fails on the first
		// unchecked column unless the table has no rows.
		return columnMap;
	}
	
	@Override
	protected String[] getColumnNames() {		
    	// Returns the shared static array itself rather than a copy, so a caller that writes into
    	// it changes the columns read by every instance.
    	return OmSrcListExtension.columnNames;
    }

}

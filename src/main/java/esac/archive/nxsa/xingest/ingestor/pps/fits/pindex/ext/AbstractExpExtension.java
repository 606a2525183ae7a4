/*
 * Column names shared by the exposure-table extensions; each subclass lists the ones it reads in
 * its own getColumnNames. The constructor is package-private, so only classes in this package can
 * extend it.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import nom.tam.fits.BinaryTableHDU;

public abstract class AbstractExpExtension  extends AbstractFitsExtension{
	
	protected static final String COL_INSTRUMENT = "INSTRUMENT";
	
	protected static final String COL_MODE = "MODE";
	protected static final String COL_EXP_ID = "EXP_ID";
	protected static final String COL_EXP_START = "EXP_START";
	protected static final String COL_EXP_STOP = "EXP_STOP";
	protected static final String COL_EXP_DURATION = "EXP_DURATION";
	protected static final String COL_CONTENT = "CONTENT";
	protected static final String COL_FORMAT = "FORMAT";
	protected static final String COL_NAME = "NAME";
	
	protected static final String COL_DATAMODE = "DATAMODE";
	
	AbstractExpExtension(BinaryTableHDU hdu) {
		super(hdu);
		
	}
	
}

package esac.archive.nxsa.xingest.ingestor.pps.fits.om;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.xingest.ingestor.pps.fits.IFitsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.om.ext.OmSrcListExtension;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class to store the contents of an OM_OBSMLI FITS file. Only the source
 * list extension is loaded.
 * 
 */
public class OmObsmliFits {

	/**
	 * Loads one OM_OBSMLI FITS file and keeps only its source list extension.
	 */
	private static Logger logger = Logger.getLogger( OmObsmliFits.class );

	private File omObsmliFitsFile;

	Map<String, BasicHDU> fitsExtensionMap;

	// Individual extensions
	private OmSrcListExtension srcListExtension;


	public OmObsmliFits( File omObsmliFitsFile ) {
		this.omObsmliFitsFile = omObsmliFitsFile;
	}

	/**
	 * Reads every HDU of the file into the map before building extensions. srcListExtension stays
	 * null if the file has no HDU under the source list name.
	 */
	public void populateExtensions() throws IOException {

		fitsExtensionMap = NxsaFitsUtils.loadAllExtensions(omObsmliFitsFile);
		
		// Each extension is built separately
		srcListExtension = (OmSrcListExtension) buildFitsExtensionObject( NxsaIngestionConstants.FITS_OM_OBSMLI_EXT_NAME_SRCLIST );
		
	}
	
	// Based on the EXTNAME attribute of the HDU, determine which FITS extension
	// object we create
	private IFitsExtension buildFitsExtensionObject( String extName ) throws IOException {

		// Builds and populates the extension object for one HDU, or returns null when the file has
		// no HDU of that name.
		IFitsExtension fitsExtension = null;

		// Assumes the named HDU is a binary table; any other HDU type fails here with a
		// ClassCastException.
		BinaryTableHDU hdu = (BinaryTableHDU) fitsExtensionMap.get( extName );

		// If hdu is not found, return null
		if (hdu == null) {
			logger.log( Level.INFO, "Ext [" + extName + "] not found in this FITS file [" + omObsmliFitsFile + "]" );
			return null;
		}

		// Only the source list name is handled. Any other name that does exist in the file throws,
		// while a name that is absent has already returned null above.
		if (extName.equals( NxsaIngestionConstants.FITS_OM_OBSMLI_EXT_NAME_SRCLIST )) {
			fitsExtension = new OmSrcListExtension( hdu );
			fitsExtension.populateEntries();
		}
		else {
			throw new IOException( "FITS Extension name [" + extName + "] not recognised" );
		}

		return fitsExtension;
	}

	public OmSrcListExtension getSrcListExtension() {
		return srcListExtension;
	}
}

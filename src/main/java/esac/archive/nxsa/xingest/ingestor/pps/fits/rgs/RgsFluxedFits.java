/*
 * Reads a FITS file's binary-table extensions into a name-to-HDU map, passing the fluxed rate
 * extension name to the loader. It then wraps the rate extension's HDU in a typed extension object
 * and parses its rows. populateExtensions must run before getFluxedExtension, which returns null
 * until then. The getter also stays null when the rate extension is absent, a case that is only
 * logged at INFO.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.rgs;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.xingest.ingestor.pps.fits.IFitsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.rgs.ext.RgsFluxedExtension;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RgsFluxedFits {

	private static Logger logger = Logger.getLogger(RgsFluxedFits.class);

	private File rgsFluxedFitsFile;
	/**
	 * Filled by populateExtensions and read by buildFitsExtensionObject, so building an extension
	 * before loading would look up a null map.
	 */
	Map<String,BasicHDU> fitsExtensionMap;
	
	// This is the only extension in this kind of FITS files
	private RgsFluxedExtension fluxedExtension;
	

	public RgsFluxedFits(
			File rgsFluxedFitsFile) {
		
		this.rgsFluxedFitsFile = rgsFluxedFitsFile;
	}

	
	public void populateExtensions() throws IOException {
		
		this.fitsExtensionMap = NxsaFitsUtils.loadBinaryExtensions(
				rgsFluxedFitsFile, 
				NxsaIngestionConstants.FITS_RGS_FLUXED_EXT_NAME_RATE);
		
		// When the extension is missing, the call returns null, and casting null succeeds, so the
		// field simply stays null.
		this.fluxedExtension = (RgsFluxedExtension) buildFitsExtensionObject(
				NxsaIngestionConstants.FITS_RGS_FLUXED_EXT_NAME_RATE);
	}
	
		
	private IFitsExtension buildFitsExtensionObject(String extName) throws IOException {
		
		IFitsExtension fitsExtension = null;
		
		// The stored HDU is cast to a binary table; a name with no entry yields null, which is
		// handled just below.
		BinaryTableHDU hdu = (BinaryTableHDU)fitsExtensionMap.get(extName);
		if(hdu==null) {
			logger.log(Level.INFO, "Ext [" + extName + "] not found in "
					+ "this FITS file [" + this.rgsFluxedFitsFile + "]");
			
			return null;
		}

		// Only the rate extension name maps to a class; populateExtensions passes no other name.
		if(extName.equals(NxsaIngestionConstants.FITS_RGS_FLUXED_EXT_NAME_RATE)) {
			
			fitsExtension = new RgsFluxedExtension(hdu);
			fitsExtension.populateEntries();

			return fitsExtension;
		}
		else {
			throw new IOException("FITS Extension name [" + extName + "] not recognised");
		}
	}

	public RgsFluxedExtension getFluxedExtension() {
		return fluxedExtension;
	}

}

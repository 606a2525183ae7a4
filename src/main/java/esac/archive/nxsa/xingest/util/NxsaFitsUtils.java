package esac.archive.nxsa.xingest.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.util.Cursor;

/**
 * Static helpers that read FITS headers and HDUs through nom.tam.fits. Every FitsException is
 * turned into an IOException, so callers only handle IOException.
 */
public class NxsaFitsUtils {

	/**
	 * Reads a header card (FITS keyword) from the primary header
	 * 
	 * @param fitsPath
	 *            FITS image path
	 * @param keywordName
	 *            Keyword name
	 * @return Keyword value
	 * @throws IOException
	 */
	public static String getKeywordValueAsString(String fitsPath,
			String keywordName) throws IOException {

		String keywordVal = null;

		try (Fits fits = new Fits(fitsPath)) {

			HeaderCard headerCard = fits.getHDU(0).getHeader()
					.findCard(keywordName);

			// If the keyword is absent, findCard returns null
			if (headerCard == null) {
				throw new IOException("Keyword '" + keywordName + "' not found in FITS file '" + fitsPath + "'");
			}
			keywordVal = headerCard.getValue();

		} catch (FitsException e) {
			// catching FitsException and converting it to IOException
			throw new IOException("Error reading FITS file '" + fitsPath
					+ "': " + e.getMessage());
		}

		return keywordVal;

	}

	/**
	 * Reads the header keyword/values from a given prymary header
	 * 
	 * @param fitsPath
	 *            input image
	 * @return Keyword/value table
	 * @throws IOException
	 * 
	 */

	public static Map<String, String> loadKeywordsFromPrimaryExtensionHeader(
			String fitsPath) throws IOException {

		// This flag is global to FitsFactory, so it stays on for every later FITS read in the JVM,
		// not just this method.
		FitsFactory.setUseHierarch(true);

		// TreeMap keeps the returned keywords sorted by name, so iterating over them gives a
		// stable, alphabetical order.
		Map<String, String> headerMap = new TreeMap<String, String>();
		Map<String, String> hierarchicalKeywordsMap = new HashMap<String, String>();

		try (Fits fits = new Fits(fitsPath)) {

			Header header = fits.getHDU(0).getHeader();

			// Holds the last ordinary key so that a following CONTINUE card can append its text to
			// that key's value. It stays null until the first ordinary card.
			String lastKey = null;

			for (Cursor iter = header.iterator(); iter.hasNext();) {

				HeaderCard headerCard = (HeaderCard) iter.next();

				String key = headerCard.getKey();
				String value = headerCard.getValue();
				String comment = headerCard.getComment();

				// Blank, END, COMMENT and HISTORY cards are skipped. Only keyed cards reach the
				// map.
				if (key != null && !key.contentEquals("")
						&& !key.contentEquals("END") && !key.equals("COMMENT")
						&& !key.equals("HISTORY")) {

					if (key.startsWith("HIERARCH.")) {

						// NXSA_TSTOP = HIERARCH ESO.NXSA.TSTOP = 300031.71
						// keys start with HIERARCH. and left hand keyword does
						// not have value
						// -> need to load this later

						String hierarchyKey = value;
						// This drops the first 13 characters of the key. For the key
						// "HIERARCH.ESO.NXSA.TSTOP" it leaves "NXSA.TSTOP". The card value becomes
						// the map key and that suffix becomes the keyword to look up later.
						String hierarchyValue = key.substring(13);
						hierarchicalKeywordsMap.put(hierarchyKey, hierarchyValue);

					} else if (key.startsWith("CONTINUE")) {

						// extract value from comment
						int firstQuote = comment.indexOf("'");
						// If the comment holds fewer than two quotes, indexOf returns -1 and
						// substring throws.
						int secondQuote = comment.indexOf("'", firstQuote + 1);

						String valueToAppend = comment.substring(
								firstQuote + 1, secondQuote);
						// The '&' markers that join continued strings are removed, so the pieces
						// concatenate directly.
						valueToAppend = valueToAppend.replace("&", "");

						// retrieve last value
						String existingValue = headerMap.get(lastKey);
						// append new value
						String newValue = existingValue + valueToAppend;

						// update map
						headerMap.put(lastKey, newValue);

					} else {

						// A card with no value keeps a null value.
						if (value != null) {
							value = value.replace("&", "");
						}

						// keep for continue

						headerMap.put(key, value);
						// Only ordinary cards update lastKey, so CONTINUE cards chain onto the
						// most recent ordinary keyword. If no ordinary card came first, the text
						// is stored under a null key, which TreeMap rejects.
						lastKey = key;
					}

				}

			}

			// treat hierarchical keyword by loading remaining keys from values
			// in headerMap
			for (String hierarchyKey : hierarchicalKeywordsMap.keySet()) {

				// This runs only after all cards are read, so the keyword a HIERARCH card refers
				// to is present even if it appears later in the header. If it never appears, a
				// null value is stored.
				String fitsKwName = hierarchicalKeywordsMap.get(hierarchyKey);
				String fitsKwVal = headerMap.get(fitsKwName);

				headerMap.put(hierarchyKey, fitsKwVal);

			}

		} catch (FitsException e) {

			e.printStackTrace();

			throw new IOException("Error reading FITS file '" + fitsPath + "'");

		}

		return headerMap;

	}

	/**
	 * Reads the primary HDU and all the tables (Binary FITS extensions) from a
	 * file
	 * 
	 * @param fitsFile
	 *            FITS file
	 * @throws IOException
	 */
	public static Map<String, BasicHDU> loadAllExtensions(File fitsFile)
			throws IOException {

		Map<String, BasicHDU> fitsMap = new TreeMap<String, BasicHDU>();

		try (Fits fits = new Fits(fitsFile)) {

			BasicHDU[] hduList = fits.read();

			// HDU 0 is always stored as "PRIMARY". If a file has an extension with EXTNAME
			// "PRIMARY", that extension replaces it.
			fitsMap.put("PRIMARY", hduList[0]);

			for (int i = 1; i < hduList.length; i++) {

				// Only the binary tables are kept; image and ASCII table extensions are skipped.
				if (!(hduList[i] instanceof BinaryTableHDU)) {
					continue;
				}
				BinaryTableHDU hdu = (BinaryTableHDU) hduList[i];
				// The table is read now, as the file is closed on return
				hdu.getKernel();

				Header header = hduList[i].getHeader();

				String extName = header.getStringValue("EXTNAME");

				if (extName == null)
					throw new IOException("EXTNAME keyword cannot be null");

				// Extensions that share an EXTNAME overwrite each other, so only the last one is
				// kept.
				fitsMap.put(extName, hdu);

			}

		} catch (FitsException e) {

			throw new IOException("Error reading FITS file '" + fitsFile + "'",
					e);

		}

		return fitsMap;

	}

	/**
	 * Reads all the binary tables matching a specific extension name
	 * 
	 * @param fitsFile
	 *            Tables file
	 * @param extensionName
	 *            Extension name to match
	 * @return Matching tables by extension name
	 * @throws IOException
	 */
	public static Map<String, BasicHDU> loadBinaryExtensions(File fitsFile,
			String extensionName) throws IOException {

		Map<String, BasicHDU> fitsMap = new TreeMap<String, BasicHDU>();

		try (Fits fits = new Fits(fitsFile)) {

			BasicHDU[] hduList = fits.read();

			for (int i = 0; i < hduList.length; i++) {

				// only process binary extensions
				if (hduList[i] instanceof BinaryTableHDU) {

					BinaryTableHDU hdu = (BinaryTableHDU) hduList[i];

					Header header = hduList[i].getHeader();
					String extName = header.getStringValue("EXTNAME");

					if (extName == null)
						throw new IOException(
								"EXTNAME keyword cannot be null");

					// The match ignores case, but the map key keeps the case found in the file.
					// Duplicate names keep only the last matching table.
					if (extName.equalsIgnoreCase(extensionName)) {
						// The table is read now, as the file is closed on return
						hdu.getKernel();
						fitsMap.put(extName, hdu);
					}

				}

			}

		} catch (FitsException e) {

			throw new IOException("Error reading FITS file '" + fitsFile + "'",
					e);

		}

		return fitsMap;

	}

	public static void main(String[] args) {

		String filename = "/home/user/temp/P9149000003PNS003IMAGE_800A.FTZ";

		try {

			Double REFXDMAX = Double.valueOf(getKeywordValueAsString(filename,
					"REFXDMAX"));
			Double REFXDMIN = Double.valueOf(getKeywordValueAsString(filename,
					"REFXDMIN"));

			Double REFYDMAX = Double.valueOf(getKeywordValueAsString(filename,
					"REFYDMAX"));
			Double REFYDMIN = Double.valueOf(getKeywordValueAsString(filename,
					"REFYDMIN"));

			Double REFXCRVL = Double.valueOf(getKeywordValueAsString(filename,
					"REFXCRVL"));
			Double REFYCRVL = Double.valueOf(getKeywordValueAsString(filename,
					"REFYCRVL"));

			Double REFXCDLT = Double.valueOf(getKeywordValueAsString(filename,
					"REFXCDLT"));
			Double REFYCDLT = Double.valueOf(getKeywordValueAsString(filename,
					"REFYCDLT"));

			Double REFXCRPX = Double.valueOf(getKeywordValueAsString(filename,
					"REFXCRPX"));
			Double REFYCRPX = Double.valueOf(getKeywordValueAsString(filename,
					"REFYCRPX"));

			// center pixel position
			Double xCent = (REFXDMAX + REFXDMIN) / 2.0;
			Double yCent = (REFYDMAX + REFYDMIN) / 2.0;

			// This is a linear pixel-to-world mapping, value = CRVL + CDLT * (pixel - CRPX). For
			// example, CRVL 10, CDLT 0.01, pixel 150 and CRPX 100 give 10.5.
			Double topRightDec = REFYCRVL + REFYCDLT * (REFYDMAX - REFYCRPX);
			Double bottomLeftDec = REFYCRVL + REFYCDLT * (REFYDMIN - REFYCRPX);
			Double centerDec = REFYCRVL + REFYCDLT * (yCent - REFYCRPX);

			System.out.println("topRightDec=" + topRightDec);
			System.out.println("bottomLeftDec=" + bottomLeftDec);
			System.out.println("centerDec=" + centerDec);

			// Declination is folded back into [-90, 90] before its cosine is used to scale RA.
			topRightDec = getCorrectedDec(topRightDec);
			bottomLeftDec = getCorrectedDec(bottomLeftDec);
			centerDec = getCorrectedDec(centerDec);

			Double topRightDecRadians = Math.toRadians(topRightDec);
			// The RA offset is divided by cos(dec). For example, an offset of 0.5 at dec 60 gives
			// a shift of 1.0. Near the poles the cosine approaches 0 and the result grows without
			// bound.
			Double topRightRA = REFXCRVL
					+ (REFXCDLT * (REFXDMAX - REFXCRPX))
					/ Math.cos(topRightDecRadians);
			System.out.println("topRightRA=" + topRightRA);

			Double bottomLeftDecRadians = Math.toRadians(bottomLeftDec);
			Double bottomLeftRA = REFXCRVL
					+ (REFXCDLT * (REFXDMIN - REFXCRPX))
					/ Math.cos(bottomLeftDecRadians);
			System.out.println("bottomLeftRA=" + bottomLeftRA);

			Double centerDecRadians = Math.toRadians(centerDec);
			Double centerRA = REFXCRVL + (REFXCDLT * (xCent - REFXCRPX))
					/ Math.cos(centerDecRadians);
			System.out.println("centerRA=" + centerRA);

			topRightRA = getCorrectedRA(topRightRA);
			bottomLeftRA = getCorrectedRA(bottomLeftRA);
			centerRA = getCorrectedRA(centerRA);

			System.out.println("==========================================");
			System.out.println("centerRA (after correction) =" + centerRA);
			System.out.println("centerDec (after correction) =" + centerDec);

			System.out.println("==========================================");
			System.out.println("bottomLeftRA (after correction) ="
					+ bottomLeftRA);
			System.out.println("bottomLeftDec (after correction) ="
					+ bottomLeftDec);

			System.out.println("==========================================");
			System.out.println("topRightRA (after correction) =" + topRightRA);
			System.out.println("topRightDec (after correction) =" + topRightDec);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The JVM exits here, so the keyword listing below never runs.
		System.exit(0);

		Map<String, String> keywords;
		try {

			keywords = loadKeywordsFromPrimaryExtensionHeader(filename);

			for (String key : keywords.keySet()) {

				System.out.println("[" + key + "] = [" + keywords.get(key)
						+ "]");

			}

			for (String key : keywords.keySet()) {

				System.out.println("["
						+ key
						+ "] = ["
						+ NxsaFitsUtils.getKeywordValueAsString(filename, key)
						+ "]");

			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		System.out
				.println("***********************************************************************\n");

	}

	private static Double getCorrectedDec(Double dec) {

		Double correctedDec = dec;

		// some correcton for wrapping around 90 and -90 degrees
		if (dec > 90) {

			// This reflects the value over the pole. For example, 95 becomes 85 and -95 becomes
			// -85. It is correct only for overshoots of less than 90 degrees.
			correctedDec = 180.0 - dec;

		} else if (dec < -90) {

			correctedDec = -180.0 - dec;

		}

		return correctedDec;

	}

	private static Double getCorrectedRA(Double ra) {

		// Java % keeps the sign of the dividend. For example, -30 % 360 is -30, which the next
		// step shifts to 330. The result is in [0, 360).
		Double correctedRA = ra % 360;

		if (correctedRA < 0.0) {

			correctedRA = correctedRA + 360.0;

		}

		return correctedRA;

	}

}

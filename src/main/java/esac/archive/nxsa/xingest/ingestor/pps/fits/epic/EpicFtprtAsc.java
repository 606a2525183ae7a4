/*
 * Reads a footprint text file line by line and turns its polygon lines into space-separated text
 * that starts with "Polygon J2000". Lines starting with # or linear are skipped, and any other
 * line is only logged at debug level. The converted polygon lines are concatenated in file order,
 * so a file with no polygon lines yields an empty string.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.epic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

public class EpicFtprtAsc {

	private static final String COMMENT_LINE_REGEX = "(?m)^#.*";
	private static final String LINEAR_LINE_REGEX = "(?m)^linear.*";
	private static final String POLYGON_LINE_REGEX = "(?m)^polygon.*";
	private static final String POLYGON_END = ")";

	private static final String COMMA = ",";
	private static final String RIGHT_PARENTHESIS = "[)]";
	private static final String LEFT_PARENTHESIS = "[(]";
	private static final String POLYGON = "polygon";
	private static final String POLYGON_J2000 = "Polygon J2000";

	private File oftprtfile;
	private static Logger logger = Logger.getLogger(EpicFtprtAsc.class);

	public EpicFtprtAsc(File inputOftprtfile) {
		this.oftprtfile = inputOftprtfile;
	}

	/**
	 * @throws IOException if the footprint file can't be read
	 */
	public String getFootprintFromFile() throws IOException {

		String line;

		String footprintInSTCsFormat = "";

		try (FileReader fileReader = new FileReader(this.oftprtfile)) {

			BufferedReader bufferedReader = new BufferedReader(fileReader);

			StringBuffer stringBuffer = new StringBuffer();

			while ((line = bufferedReader.readLine()) != null) {

				// String.matches needs the whole line to match, so each pattern accepts a line
				// only when it begins with that prefix.
				if (line.matches(EpicFtprtAsc.COMMENT_LINE_REGEX)) {

				} else if (line.matches(EpicFtprtAsc.LINEAR_LINE_REGEX)) {

				} else if (line.matches(EpicFtprtAsc.POLYGON_LINE_REGEX)) {

					String polygonLine = extractPolygonDefiniton(line);

					String parsedPolygonLine = parsePolygonLine(polygonLine);

					// No separator is added here; the space left where ")" stood keeps consecutive
					// polygons apart.
					stringBuffer.append(parsedPolygonLine);

				} else {

					logger.debug("No satisfied condition");
				}

			}

			footprintInSTCsFormat = stringBuffer.toString();

		} catch (IOException e) {
			logger.debug("Error while reading footprint from file");
			e.printStackTrace();
			throw e;
		}
		return footprintInSTCsFormat;
	}

	public static String extractPolygonDefiniton(String line) {
		int firstIndex = line.indexOf(EpicFtprtAsc.POLYGON);
		// If the line has no ")", lastIndexOf gives -1, the increment makes it 0, and the
		// substring is empty.
		int lastIndex = line.lastIndexOf(EpicFtprtAsc.POLYGON_END);
		lastIndex += 1;
		String polygonLine = line.substring(firstIndex, lastIndex);
		return polygonLine;
	}

	public static String parsePolygonLine(String line) {
		// Example: "polygon(1,2,3,4)" becomes "polygon 1 2 3 4 " after the three replacements,
		// then "Polygon J2000 1 2 3 4 ".
		String auxLine = line.replaceAll(COMMA, " ");
		auxLine = auxLine.replaceAll(LEFT_PARENTHESIS, " ");
		auxLine = auxLine.replaceAll(RIGHT_PARENTHESIS, " ");
		auxLine = auxLine.replaceAll(POLYGON, POLYGON_J2000);
		return auxLine;
	}

	public final File getOftprtfile() {
		return oftprtfile;
	}

	public final void setOftprtfile(File inputOftprtfile) {
		this.oftprtfile = inputOftprtfile;
	}

}

package esac.archive.nxsa.xingest;

import static org.junit.Assert.assertEquals;

import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.standin.QueryManagerStandIn;
import esac.archive.nxsa.xingest.core.ITypeIngestor;
import esac.archive.nxsa.xingest.util.CompressUtils;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.QueryManagerService;
import esac.archive.nxsa.xingest.util.SysCommandExecutor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.util.BufferedFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The archive around the tests (test ingest.properties): a GreenMail SMTP server, the query manager
 * stand-in exported on its loopback port and the server's connection to it, and writers of the
 * input files that the ingestors read.
 */
public class IngestTestSupport {

	public static GreenMail greenMail;
	public static QueryManagerStandIn standIn;
	private static File queueFile;
	private static long requests;

	/**
	 * Empties the test data folders and starts the mail server and the query manager stand-in.
	 */
	public static void startArchive() throws Exception {
		File data = new File("target/test-data");
		// Removes files and the queue of earlier runs, so the request numbering below starts from
		// an empty queue file.
		FileUtils.deleteDirectory(data);
		for (String folder : new String[] { "proposals.dir", "odf.dir", "sdf.dir", "pps.dir", "mtpps.dir",
				"slewpps.dir", "working.dir", "slewpps.postcards.dir", "rgs_fluxed.postcards.dir",
				"rgs_fluxed.movingtarget.postcards.dir", "epic_source.postcards.dir", "epic_obs_fbkt.postcards.dir" }) {
			new File(ConfigProperties.getProperty(folder)).mkdirs();
		}
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
		// EmailSender copies system properties into each session, so this sends the server's mails
		// to GreenMail's test port.
		System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		queueFile = new File(data, "queue.txt");
		queueFile.createNewFile();
		standIn = QueryManagerStandIn.export(queueFile);
		QueryManagerService.initQueryManagerService();
	}

	/**
	 * Appends a request to the stand-in's request file.
	 *
	 * @return the oid that the request gets: the stand-in numbers the requests in file order
	 */
	public static long appendRequest(String type, String id, String revolution) throws IOException {
		// Appends one line: type, id and revolution separated by single spaces. For example, PINF
		// with revolution "" gives "PINF 012345 \n".
		FileUtils.writeStringToFile(queueFile, type + " " + id + " " + revolution + "\n", StandardCharsets.UTF_8, true);
		return ++requests;
	}

	/**
	 * Appends a request and takes it from the query manager, as the server does.
	 */
	public static IngestQueueTO request(String type, String id, String revolution) throws Exception {
		appendRequest(type, id, revolution);
		List<IngestQueueTO> pending = QueryManagerService.getQueryManagerService()
				.doQueryPendingIngestionRequestsByType(type);
		// The last pending request of the type is the one just appended only if no later one of
		// that type is pending.
		return pending.get(pending.size() - 1);
	}

	/**
	 * Writes the PINF files of a proposal of PI Dr Ann Lee: its ADT file lists the observations
	 * proposalId + 0101 (HEASARC code 7) and proposalId + 0201 (no code).
	 */
	public static void writeProposal(String proposalId, String type) throws IOException {
		File dir = new File(ConfigProperties.getProperty("proposals.dir"), proposalId);
		StringBuilder pro = new StringBuilder(proposalId + "\nA study of LP Vul\n12\n");
		for (int i = 1; i <= 10; i++) {
			pro.append("Abstract line ").append(i).append('\n');
		}
		pro.append("N\nOptic\n").append(type).append("\nStars\n4711\nDr\tAnn\tLee\nESAC\nCamino Bajo del Castillo\n\n"
				+ "Villanueva de la Canada\n\nSpain\n28692\nann.lee@localhost\n+34 91 000 0000\n");
		write(new File(dir, proposalId + "_PRO.asc"), pro.toString());
		write(new File(dir, proposalId + "_OBS.asc"), proposalId + "\n");
		write(new File(dir, proposalId + "_ADT.asc"), "# proposal, observation, OTAC id, prime instrument, flag, HEASARC code\n"
				+ proposalId + ",01,A1,EPN,P,7\n" + proposalId + ",02,A2,RGS1,P\n");
	}

	/**
	 * Writes an ODF, odf.dir/rev/obsId.tar.gz holding its summary file, and its .ver file (version
	 * 055), for a boresight in degrees observed from 00:41:31 to 01:15:19.
	 */
	public static void writeOdf(String revolution, String observationId, double raDegrees, double decDegrees)
			throws IOException {
		File odfDir = new File(ConfigProperties.getProperty("odf.dir"), revolution);
		File summary = write(new File(odfDir, "tmp/" + revolution + "_" + observationId + "_SCX00000SUM.ASC"),
				"ODF_VERSION = 055 / ODF Version\n"
				+ raDegrees + " / Boresight Right Ascension\n"
				+ decDegrees + " / Boresight Declination\n"
				+ "2012-03-20T00:41:31 / Scheduled Start Time\n"
				+ "2012-03-20T01:15:19 / Scheduled Stop Time\n"
				+ "LP Vul / Target Name\n");
		File tar = new File(odfDir, observationId + ".tar");
		CompressUtils.createTarFile(new File[] { summary }, tar);
		gzip(tar);
		// Only the tar, gzipped, and the .ver file stay. For revolution 2345 and observation
		// 0123450101 that is odf.dir/2345/0123450101.tar.gz and 0123450101.ver.
		FileUtils.deleteDirectory(summary.getParentFile());
		write(new File(odfDir, observationId + ".ver"), "055 2012-03-21\n");
	}

	/**
	 * Replaces the file by its gzipped copy, file.gz.
	 */
	public static File gzip(File file) throws IOException {
		File gz = new File(file.getPath() + ".gz");
		try (FileInputStream in = new FileInputStream(file); OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			IOUtils.copy(in, out);
		}
		// The original is deleted only after the try has closed both streams, which also writes
		// the gzip trailer.
		file.delete();
		return gz;
	}

	/**
	 * Requests and runs an ingestor as the server does.
	 *
	 * @return the request, with its final status in the stand-in
	 */
	public static IngestQueueTO ingest(String type, String id, String revolution,
			Function<IngestQueueTO, ITypeIngestor> ingestorType) throws Exception {
		IngestQueueTO request = request(type, id, revolution);
		// Runs in the caller's thread, so any exception of the ingestor reaches the test.
		ingestorType.apply(request).doIngest();
		return request;
	}

	/**
	 * Runs an ingestor that must fail.
	 *
	 * @return its exception, once the stand-in holds its request as FAILED
	 */
	public static Exception ingestFailing(String type, String id, String revolution,
			Function<IngestQueueTO, ITypeIngestor> ingestorType) throws Exception {
		IngestQueueTO request = request(type, id, revolution);
		try {
			ingestorType.apply(request).doIngest();
		} catch (Exception e) {
			// The ingestor must have stored FAILED for the request before throwing.
			assertEquals("FAILED", status(request.getIngestQueueOid()));
			return e;
		}
		// Reached only when doIngest returned normally.
		throw new AssertionError(type + " " + id + " ingested");
	}

	/**
	 * @return the status that the query manager holds for the request with this oid
	 */
	public static String status(long ingestQueueOid) {
		IngestQueueTO stored = (IngestQueueTO) standIn.getRow("ingestQueue", String.valueOf(ingestQueueOid));
		return stored == null ? null : stored.getStatus();
	}

	/**
	 * @return the mails received whose subject contains the text
	 */
	public static List<MimeMessage> mails(String subjectPart) throws Exception {
		List<MimeMessage> mails = new ArrayList<MimeMessage>();
		for (MimeMessage mail : greenMail.getReceivedMessages()) {
			if (mail.getSubject().contains(subjectPart)) {
				mails.add(mail);
			}
		}
		return mails;
	}

	/**
	 * @return the text of the one mail received whose subject contains the text
	 */
	public static String mailBody(String subjectPart) throws Exception {
		List<MimeMessage> found = mails(subjectPart);
		assertEquals(1, found.size());
		// CRLF line ends of the mail text become \n, so expected text can use plain newlines.
		return ((String) found.get(0).getContent()).replace("\r\n", "\n");
	}

	/**
	 * Writes a text file, making its folder.
	 */
	public static File write(File file, String text) throws IOException {
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file;
	}

	/**
	 * Writes a FITS file whose primary header holds the keywords (name, value, ...) and whose
	 * extensions are the tables.
	 */
	public static File writeFits(File file, Object primaryData, String[] keywords, BasicHDU<?>... tables)
			throws Exception {
		file.getParentFile().mkdirs();
		Fits fits = new Fits();
		// With no data, a dummy primary HDU holds only the keywords.
		BasicHDU<?> primary = primaryData == null ? BasicHDU.getDummyHDU() : Fits.makeHDU(primaryData);
		Header header = primary.getHeader();
		// The keywords come in name and value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < keywords.length; i += 2) {
			header.addValue(keywords[i], keywords[i + 1], "");
		}
		fits.addHDU(primary);
		for (BasicHDU<?> table : tables) {
			fits.addHDU(table);
		}
		BufferedFile out = new BufferedFile(file, "rw");
		fits.write(out);
		out.close();
		return file;
	}

	/**
	 * Builds the columns of a table from a spec "NAME:T ...", T being J (int), I (short), B (byte),
	 * E (float), D (double) or A (text). Row i holds i + 1, (i + 1) / 2, 10 + i or "X", unless the
	 * values (name, array, ...) give the column: its first rows values.
	 *
	 * @return column names and arrays, as table takes them
	 */
	public static Object[] columns(int rows, String spec, Object... values) {
		String[] specs = spec.trim().split("\\s+");
		Object[] columns = new Object[2 * specs.length];
		for (int c = 0; c < specs.length; c++) {
			// Only the first character of the type counts. Any letter other than J, I, B, E or D
			// gives a text column.
			String name = specs[c].split(":")[0];
			char type = specs[c].split(":")[1].charAt(0);
			Object column = type == 'J' ? new int[rows] : type == 'I' ? new short[rows] : type == 'B' ? new byte[rows]
					: type == 'E' ? new float[rows] : type == 'D' ? new double[rows] : new String[rows];
			for (int i = 0; i < rows; i++) {
				// Rows 0 and 3 hold, by type: J 1 and 4, I 1 and 4, B 1 and 4, E 0.5 and 2.0, D
				// 10.0 and 13.0, A "X" and "X".
				java.lang.reflect.Array.set(column, i, type == 'J' ? (Object) (i + 1) : type == 'I' ? (Object) (short) (i + 1)
						: type == 'B' ? (Object) (byte) (i + 1) : type == 'E' ? (Object) ((i + 1) / 2f)
						: type == 'D' ? (Object) (10.0 + i) : "X");
			}
			// A given array must have the column's element type and at least rows values, or
			// arraycopy throws. A name given twice keeps the later array.
			for (int v = 0; v < values.length; v += 2) {
				if (values[v].equals(name)) {
					System.arraycopy(values[v + 1], 0, column, 0, rows);
				}
			}
			// Names sit at even indexes and arrays at odd ones, the layout table takes.
			columns[2 * c] = name;
			columns[2 * c + 1] = column;
		}
		return columns;
	}

	/**
	 * Writes the PINDEX file of a PPS folder, version PPS_14 processed 2024-05-06 with SAS 21.0,
	 * holding the tables.
	 */
	public static File writePindex(File ppsDir, String observationId, BasicHDU<?>... tables) throws Exception {
		// For example, observation 0123450101 gives OB/P0123450101OBX000PINDEX0000.FTZ under
		// ppsDir.
		return writeFits(new File(ppsDir, "OB/P" + observationId + "OBX000PINDEX0000.FTZ"), null,
				new String[] { "PPSVERS", "PPS_14", "SASVERS", "xmmsas_21.0", "DATE", "2024-05-06T07:08:09" }, tables);
	}

	/**
	 * Writes a 100 x 80 PNG with a gradient.
	 */
	public static File writePng(File file) throws IOException {
		BufferedImage image = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 80; y++) {
				// Red runs 0 to 198, green 0 to 237 and blue stays 128. Each stays below 256, so
				// no channel spills into the next.
				image.setRGB(x, y, (x * 2) << 16 | (y * 3) << 8 | 128);
			}
		}
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
		return file;
	}

	/**
	 * Writes a one-page PDF plot with /usr/bin/convert.
	 */
	public static File writePdf(File file) throws Exception {
		file.getParentFile().mkdirs();
		SysCommandExecutor convert = new SysCommandExecutor();
		// Needs /usr/bin/convert. The .pdf ending of the path sets the output format.
		assertEquals(convert.getCommandError(), 0,
				convert.runCommand("/usr/bin/convert -size 100x80 gradient:blue-yellow " + file.getAbsolutePath()));
		return file;
	}

	/**
	 * @param extName the EXTNAME of the table
	 * @param namesAndColumns column name, then its values (an array with one element a row), ...
	 */
	public static BinaryTableHDU table(String extName, Object... namesAndColumns) throws Exception {
		// Even indexes hold names and odd ones the column arrays. The length must be even.
		Object[] columns = new Object[namesAndColumns.length / 2];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = namesAndColumns[2 * i + 1];
		}
		// This global setting makes makeHDU build binary tables, so the cast below holds.
		FitsFactory.setUseAsciiTables(false);
		BinaryTableHDU table = (BinaryTableHDU) Fits.makeHDU(columns);
		for (int i = 0; i < columns.length; i++) {
			table.setColumnName(i, (String) namesAndColumns[2 * i], null);
		}
		table.getHeader().addValue("EXTNAME", extName, "");
		return table;
	}

}

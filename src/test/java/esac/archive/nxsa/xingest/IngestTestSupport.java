package esac.archive.nxsa.xingest;

import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.standin.QueryManagerStandIn;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.QueryManagerService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsFactory;
import nom.tam.fits.Header;
import nom.tam.util.BufferedFile;

import org.apache.commons.io.FileUtils;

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
		FileUtils.deleteDirectory(data);
		for (String folder : new String[] { "proposals.dir", "odf.dir", "sdf.dir", "pps.dir", "mtpps.dir",
				"slewpps.dir", "working.dir", "slewpps.postcards.dir", "rgs_fluxed.postcards.dir",
				"rgs_fluxed.movingtarget.postcards.dir", "epic_source.postcards.dir", "epic_obs_fbkt.postcards.dir" }) {
			new File(ConfigProperties.getProperty(folder)).mkdirs();
		}
		greenMail = new GreenMail(ServerSetupTest.SMTP);
		greenMail.start();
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
		return pending.get(pending.size() - 1);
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
		BasicHDU<?> primary = primaryData == null ? BasicHDU.getDummyHDU() : Fits.makeHDU(primaryData);
		Header header = primary.getHeader();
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
	 * @param extName the EXTNAME of the table
	 * @param namesAndColumns column name, then its values (an array with one element a row), ...
	 */
	public static BinaryTableHDU table(String extName, Object... namesAndColumns) throws Exception {
		Object[] columns = new Object[namesAndColumns.length / 2];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = namesAndColumns[2 * i + 1];
		}
		FitsFactory.setUseAsciiTables(false);
		BinaryTableHDU table = (BinaryTableHDU) Fits.makeHDU(columns);
		for (int i = 0; i < columns.length; i++) {
			table.setColumnName(i, (String) namesAndColumns[2 * i], null);
		}
		table.getHeader().addValue("EXTNAME", extName, "");
		return table;
	}

}

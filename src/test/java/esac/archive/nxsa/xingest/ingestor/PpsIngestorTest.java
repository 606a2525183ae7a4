/*
 * Runs PPS ingestion end to end. The class setup ingests a GO proposal and the ODFs of three
 * observations in revolution 2345, so each test finds an observation row to update. writePps
 * builds the PINDEX tables, FITS products, images, PDFs and the ODF summary records that
 * PpsIngestor reads. Tests then check exposures, image and postcard rows, source lists, and the
 * mails and HTTP calls the ingest triggers. Postcards converted from PDF land under configured
 * postcards directories keyed by revolution and observation, which assertPostcard resolves.
 */
package esac.archive.nxsa.xingest.ingestor;

import static esac.archive.nxsa.xingest.IngestTestSupport.columns;
import static esac.archive.nxsa.xingest.IngestTestSupport.ingest;
import static esac.archive.nxsa.xingest.IngestTestSupport.ingestFailing;
import static esac.archive.nxsa.xingest.IngestTestSupport.mailBody;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static esac.archive.nxsa.xingest.IngestTestSupport.table;
import static esac.archive.nxsa.xingest.IngestTestSupport.write;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeFits;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeOdf;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePdf;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePindex;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePng;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeProposal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import esac.archive.nxsa.common.model.transferobjects.EpicObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.EpicSourceTO;
import esac.archive.nxsa.common.model.transferobjects.ExposureImageTO;
import esac.archive.nxsa.common.model.transferobjects.ExposureTO;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.common.model.transferobjects.OmObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.RgsFluxedObservationImageTO;
import esac.archive.nxsa.xingest.IngestTestSupport;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nom.tam.fits.BasicHDU;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class PpsIngestorTest {

	/**
	 * START and STOP are shared by every exposure table row and every summary record, so all the
	 * exposures of one observation span the same interval.
	 */
	private static final String START = "2012-03-20T00:45:00";
	private static final String STOP = "2012-03-20T01:10:00";

	@BeforeClass
	public static void startArchive() throws Exception {
		IngestTestSupport.startArchive();
		writeProposal("012345", "GO");
		ingest("PINF", "012345", "", PinfIngestor::new);
		// All three ODFs go in at the same position; 0123450102 is a second segment whose parent
		// 0123450101 is ingested just before it in this loop.
		for (String observationId : new String[] { "0123450101", "0123450201", "0123450102" }) {
			writeOdf("2345", observationId, 150.0, 2.2);
			ingest("ODF", observationId, "2345", OdfIngestor::new);
		}
	}

	@Test
	public void productsAreIngestedWithPostcardsIconsSourcesAndOneRowPerExposure() throws Exception {
		File ppsDir = writePps("2345", "0123450101", true);
		IngestQueueTO request = ingest("PPS", "0123450101", "2345", PpsIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		ObservationTO observation = (ObservationTO) standIn.getRow("observation", "0123450101");
		assertEquals("PPS_14", observation.getPpsVersion());
		assertEquals("xmmsas_21.0", observation.getSasVersion());
		// The footprint polygon written into the EP .ASC file is turned into this STC string,
		// listing each vertex as an RA/Dec pair after "Polygon J2000".
		assertEquals("Polygon J2000 10.0 20.0 10.1 20.0 10.1 20.1 ", observation.getSTS_C());

		List<String> exposures = new ArrayList<String>();
		for (Object row : (List<?>) standIn.getRow("exposures", "0123450101")) {
			ExposureTO exposure = (ExposureTO) row;
			exposures.add(exposure.getInstrument() + " " + exposure.getExposureId() + " " + exposure.getIsScientific());
			assertEquals(1, exposure.getExposureImageTOList().size());
		}
		// Sorting makes the check independent of the order in which exposures are stored.
		exposures.sort(null);
		// S001 and S004 come from the PINDEX tables, and the summary records add the rest. M1
		// record 002, flagged N for scheduled, becomes EMOS1 U002 and is not scientific, while Y
		// records get an S prefix.
		assertEquals("[EMOS1 S001 true, EMOS1 U002 false, EPN S003 true, OM S006 true, RGS1 S004 true]", exposures.toString());
		ExposureImageTO pnImage = pnExposure().getExposureImageTOList().get(0);
		assertEquals(new File(ppsDir, "PN/P0123450101PNS003IMAGE_8000.PNG").getAbsolutePath(), pnImage.getPostcardLocation());
		// The preview icon is expected to hold more bytes than the icon, so both are generated, at
		// different sizes.
		assertTrue(pnImage.getIcon().length > 0 && pnImage.getIconPreview().length > pnImage.getIcon().length);
		// The background PDF in the PN folder is converted to a GIF of the same base name under
		// the EPIC background postcards directory.
		assertPostcard("epic_obs_fbkt.postcards.dir", "P0123450101PNS003FBKTSR0000.GIF", pnImage.getPostcardLocationBkg());

		EpicObservationImageTO epicImage = (EpicObservationImageTO) standIn.getRow("epicObservationImage", "0123450101");
		assertEquals(new File(ppsDir, "EP/P0123450101EPX0003COLIM8000.PNG").getAbsolutePath(), epicImage.getPostcardLocation());
		assertTrue(epicImage.getIcon().length > 0);
		// The observation-level EPIC image reuses the PN exposure's background postcard instead of
		// making its own.
		assertEquals(pnImage.getPostcardLocationBkg(), epicImage.getPostcardLocationBkg());
		RgsFluxedObservationImageTO rgsImage = (RgsFluxedObservationImageTO) standIn.getRow("rgsFluxedObservationImage", "0123450101");
		assertPostcard("rgs_fluxed.postcards.dir", "P0123450101RGX0000FLUXED1000.GIF", rgsImage.getPostcardLocation());
		// The fluxed spectrum has only its first PDF, so the second postcard field holds the
		// POSTCARD_UNAVAILABLE marker, not null.
		assertEquals("POSTCARD_UNAVAILABLE", rgsImage.getPostcardLocation2());
		OmObservationImageTO omImage = (OmObservationImageTO) standIn.getRow("omObservationImage", "0123450101");
		assertTrue(omImage.getPostcardLocationV().endsWith("P0123450101OMX000SIMAGV000.PNG"));
		// Only the V-band OM image is written, so the B band, like any band without a PNG, gets
		// the marker.
		assertEquals("POSTCARD_UNAVAILABLE", omImage.getPostcardLocationB());

		List<?> epicSources = (List<?>) standIn.getRow("epicSources", "0123450101");
		assertEquals(2, epicSources.size());
		EpicSourceTO source = (EpicSourceTO) epicSources.get(0);
		EpicSourceTO other = (EpicSourceTO) epicSources.get(1);
		// Sources 1 and 26 may come back in either order; the swap makes source number 1 and other
		// number 26.
		if (source.getSrcNum() != 1) {
			source = other;
			other = (EpicSourceTO) epicSources.get(0);
		}
		assertTrue(source.getImagePostcardLocation().endsWith("P0123450101PNS003SRSPEC0001.PNG"));
		assertPostcard("epic_source.postcards.dir", "P0123450101CAX000FCHART0001.GIF", source.getFindingChartPostcardLocation());
		assertPostcard("epic_source.postcards.dir", "P0123450101EPX000STSPLT0001.GIF", source.getLightCurvePostcardLocation());
		assertPostcard("epic_source.postcards.dir", "P0123450101PNS003SPCPLT0001.GIF", source.getSpectrumPostcardLocation());
		assertTrue(source.getSpectrumFitsLocation().endsWith("P0123450101PNS003SRSPEC0001.FTZ"));
		// OM_ID2 is -1 for both sources in the SRCLIST and is stored as null.
		assertNull(source.getOmId2());
		assertEquals(Integer.valueOf(26), other.getSrcNum());
		// Every per-source product file ends in 0001, which is source 1's number, so source 26
		// gets no image postcard.
		assertNull(other.getImagePostcardLocation());
		assertEquals(2, ((List<?>) standIn.getRow("omSources", "0123450101")).size());
		// Both OM SRCLIST rows become OM sources; the single RGSSRC row becomes one RGS source.
		assertEquals(1, ((List<?>) standIn.getRow("rgsSources", "0123450101")).size());

		String body = mailBody("XMM-Newton PPS data available (Observation 0123450101)");
		// The start and the 2028 s duration come from the observation row filled by the ODF
		// ingest, not from START. The line break inside the expected text is part of the wrapped
		// mail body.
		assertTrue(body.contains("of\nLP Vul (start 2012-03-20 00:41:31, duration 2028 s), processed on 2024-05-06 07:08:09"));
		assertEquals(1, mails("PPS ingested: obs 0123450101 (rev 2345)").size());
	}

	/**
	 * The first ingest sends the plain PPS mail, and a second ingest of the same observation must
	 * send the re-generated template.
	 */
	@Test
	public void secondPpsOfAnObservationGetsTheUpdatedTemplate() throws Exception {
		writePps("2345", "0123450201", false);
		ingest("PPS", "0123450201", "2345", PpsIngestor::new);
		mailBody("XMM-Newton PPS data available (Observation 0123450201)");
		ingest("PPS", "0123450201", "2345", PpsIngestor::new);
		assertTrue(mailBody("re-generated PPS data available (Observation 0123450201)").contains("Re-generated Pipeline"));
	}

	/**
	 * A local HTTP server on port 27180 records each body posted to /xmmrapid. The ingest of
	 * 0123450102 must post exactly once, naming that observation and asking to use its PPS.
	 */
	@Test
	public void xmmRapidIsAskedToUseThePpsOfTheObservation() throws Exception {
		List<String> received = new ArrayList<String>();
		HttpServer xmmRapid = HttpServer.create(new InetSocketAddress("localhost", 27180), 0);
		xmmRapid.createContext("/xmmrapid", exchange -> {
			received.add(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
			// A length of -1 sends a 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		xmmRapid.start();
		try {
			writePps("2345", "0123450102", false);
			ingest("PPS", "0123450102", "2345", PpsIngestor::new);
		} finally {
			// Stopped in finally with no delay, so the port is freed even if the ingest throws.
			xmmRapid.stop(0);
		}
		assertEquals(1, received.size());
		assertTrue(received.get(0).startsWith("{\"obsids\": \"0123450102\",\"batch_name\": \"XSA0123450102"));
		assertTrue(received.get(0).contains("\"use_pps\": true"));
	}

	@Test
	public void missingPindexFails() throws Exception {
		// Only an empty OB folder exists for this observation, so no PINDEX is found and the
		// ingest fails with that message.
		new File(ConfigProperties.getProperty("pps.dir"), "2346/0123460101/OB").mkdirs();
		Exception e = ingestFailing("PPS", "0123460101", "2346", PpsIngestor::new);
		assertTrue(e.getMessage().startsWith("No PINDEX file found"));
	}

	/**
	 * Revolution 2399 keeps these files apart from the other tests. A fluxed spectrum FITS is
	 * added with no matching PDF, so making its postcard fails.
	 */
	@Test
	public void rgsFluxedSpectrumWithoutItsPdfFails() throws Exception {
		File ppsDir = writePps("2399", "0123450102", false);
		writeFits(new File(ppsDir, "RG/P0123450102RGX0000FLUXED1000.FTZ"), null, new String[0]);
		Exception e = ingestFailing("PPS", "0123450102", "2399", PpsIngestor::new);
		assertTrue(e.getMessage().startsWith("Error generating RGS Flux postcard: RGS Flux PDF file"));
	}

	/**
	 * Returns the first EPN exposure of observation 0123450101, or null when there is none.
	 */
	private static ExposureTO pnExposure() {
		for (Object row : (List<?>) standIn.getRow("exposures", "0123450101")) {
			if (((ExposureTO) row).getInstrument().equals("EPN")) {
				return (ExposureTO) row;
			}
		}
		return null;
	}

	/**
	 * Resolves name under the configured postcards directory for revolution 2345 and observation
	 * 0123450101 only. It checks both that the stored location is that absolute path and that the
	 * file is non-empty.
	 */
	private static void assertPostcard(String postcardsDir, String name, String location) {
		File expected = new File(ConfigProperties.getProperty(postcardsDir), "2345/0123450101/" + name);
		assertEquals(expected.getAbsolutePath(), location);
		assertTrue(expected.length() > 0);
	}

	/**
	 * Writes a PPS product set and the ODF summary .SAS with its exposure records. The small set has
	 * only a PINDEX with one EPN exposure and empty RG and OM folders.
	 */
	private static File writePps(String revolution, String observationId, boolean full) throws Exception {
		File ppsDir = new File(ConfigProperties.getProperty("pps.dir"), revolution + "/" + observationId);
		// RG and OM folders are created for both sets, so the small set has them present but
		// empty.
		new File(ppsDir, "RG").mkdirs();
		new File(ppsDir, "OM").mkdirs();
		String p = "P" + observationId;
		// Both sets start the summary with the scheduled PN exposure 003.
		String sum = sumRecord("PN", "003", "Y", "PrimeFullWindow", "Thin1");
		List<BasicHDU<?>> tables = new ArrayList<BasicHDU<?>>();
		// The table has 3 rows for the full set and 1 otherwise. The arrays list, in order, the
		// EPN image, the EPN background PDF and the EMOS1 image, so the single row is the EPN
		// image.
		tables.add(table("EPICEXP", exposureColumns(full ? 3 : 1, "EP_FILTER:A BAND:J",
				"INSTRUMENT", new String[] { "EPN", "EPN", "EMOS1" }, "EXP_ID", new String[] { "S003", "S003", "S001" },
				"NAME", new String[] { p + "PNS003IMAGE_8000.PNG", p + "PNS003FBKTSR0000.PDF", p + "M1S001IMAGE_8000.PNG" },
				"EP_FILTER", new String[] { "Thin1", "Thin1", "Medium" })));
		if (full) {
			// Adds an unscheduled M1 exposure 002 and a scheduled OM exposure 006 to the summary.
			sum += sumRecord("M1", "002", "N", "PrimeFullWindow", "Medium") + sumRecord("OM", "006", "Y", "Image", "V");
			tables.add(table("RGSEXP", exposureColumns(1, "OCB:I FILTGRPS:J", "INSTRUMENT", new String[] { "RGS1" },
					"EXP_ID", new String[] { "S004" })));
			// Two OM rows share exposure S006 and differ only in their window id, 000 and 001.
			tables.add(table("OMSW", exposureColumns(2, "DATAMODE:A OM_FILTER:A OSW_ID:A DETECTOR:A",
					"INSTRUMENT", new String[] { "OM", "OM" }, "EXP_ID", new String[] { "S006", "S006" },
					"OSW_ID", new String[] { "000", "001" })));
			tables.add(table("RGSSRC", columns(1, "OCB:I CONTENT:A EXP_START:A EXP_STOP:A EXP_DURATION:E RGSORDER:I "
					+ "SRC_NUM:I RA_OBJ:D DEC_OBJ:D LII_OBJ:D BII_OBJ:D EP_TOT:E EP_TOT_ERR:E FORMAT:A NAME:A")));
			// Column spec of the EPIC source list: detection, rates, hardness ratios, fluxes and
			// extent, plus OM_ID1..5 with their distances added below.
			String ep = "EP_DET_ML:E RADEC_ERR:E EP_TOT:E EP_TOT_ERR:E EP_HR1:E EP_HR1_ERR:E EP_HR2:E EP_HR2_ERR:E "
					+ "EP_HR3:E EP_HR3_ERR:E EP_HR4:E EP_HR4_ERR:E EP_TOT_FLUX:E ERR_EP_TOT_FLUX:E EP_FLAG:A PN_TOT:E PN_CTS:E "
					+ "PN_TOT_FLUX:E M1_TOT:E M1_CTS:E M1_TOT_FLUX:E M2_TOT:E M2_CTS:E M2_TOT_FLUX:E EP_EXTENT:E EP_EXT_ERR:E";
			for (int i = 1; i <= 5; i++) {
				ep += " OM_ID" + i + ":J OM_ID" + i + "_DIST:E";
			}
			// Two EPIC sources, numbered 1 and 26, both with OM_ID2 = -1.
			writeFits(new File(ppsDir, "EP/" + p + "EPX000OBSMLI0000.FTZ"), null, new String[0], table("SRCLIST",
					columns(2, "SRC_NUM:J RA:D DEC:D LII:D BII:D " + ep, "SRC_NUM", new int[] { 1, 26 },
							"OM_ID2", new int[] { -1, -1 })));
			String om = "SRCID:J RA:D DEC:D POSERR:E LII:D BII:D QUALITY_FLAG_COMB:I EXTENDED_FLAG_MAX:B";
			// Five magnitude and flux columns for each of the six OM bands.
			for (String band : new String[] { "V", "B", "U", "UVW1", "UVM2", "UVW2" }) {
				om += " " + band + "_AB_MAG:E " + band + "_AB_MAG_ERR:E " + band + "_SIGNIFICANCE:E " + band + "_AB_FLUX:E "
						+ band + "_AB_FLUX_ERR:E";
			}
			writeFits(new File(ppsDir, "OM/" + p + "OMX000OBSMLI0000.FTZ"), null, new String[0], table("SRCLIST", columns(2, om)));
			// The region file whose polygon vertices become the observation's STC footprint
			// string.
			write(new File(ppsDir, "EP/" + p + "EPX000OFTPRT0000.ASC"), "# footprint\nlinear\npolygon(10.0,20.0,10.1,20.0,10.1,20.1)\n");
			writePng(new File(ppsDir, "EP/" + p + "EPX0003COLIM8000.PNG"));
			writePng(new File(ppsDir, "PN/" + p + "PNS003IMAGE_8000.PNG"));
			writePdf(new File(ppsDir, "PN/" + p + "PNS003FBKTSR0000.PDF"));
			writeFits(new File(ppsDir, "RG/" + p + "RGX0000FLUXED1000.FTZ"), null, new String[0]);
			writePdf(new File(ppsDir, "RG/" + p + "RGX0000FLUXED1000.PDF"));
			writePng(new File(ppsDir, "OM/" + p + "OMX000SIMAGV000.PNG"));
			writePng(new File(ppsDir, "PN/" + p + "PNS003SRSPEC0001.PNG"));
			writeFits(new File(ppsDir, "PN/" + p + "PNS003SRSPEC0001.FTZ"), null, new String[0]);
			writePdf(new File(ppsDir, "CA/" + p + "CAX000FCHART0001.PDF"));
			writePdf(new File(ppsDir, "EP/" + p + "EPX000STSPLT0001.PDF"));
			writePdf(new File(ppsDir, "PN/" + p + "PNS003SPCPLT0001.PDF"));
		}
		// The PINDEX is written after all products and carries the exposure and RGS source tables
		// built above.
		IngestTestSupport.writePindex(ppsDir, observationId, tables.toArray(new BasicHDU<?>[0]));
		// The summary goes to odf.dir/revolution/observation as
		// revolution_observation_SCX00000SUM.SAS and holds the exposure records concatenated in
		// sum.
		write(new File(ConfigProperties.getProperty("odf.dir"), revolution + "/" + observationId + "/" + revolution + "_"
				+ observationId + "_SCX00000SUM.SAS"), sum);
		return ppsDir;
	}

	/**
	 * Builds columns for an exposure table of the given number of rows. The caller's name/value
	 * pairs are extended with EXP_START, EXP_STOP and EXP_DURATION columns filled with START, STOP
	 * and 1500 s. The common column spec is followed by ownSpec.
	 */
	private static Object[] exposureColumns(int rows, String ownSpec, Object... values) {
		String[] starts = new String[rows];
		String[] stops = new String[rows];
		float[] durations = new float[rows];
		for (int i = 0; i < rows; i++) {
			starts[i] = START;
			stops[i] = STOP;
			durations[i] = 1500f;
		}
		List<Object> all = new ArrayList<Object>(Arrays.asList(values));
		all.addAll(Arrays.asList("EXP_START", starts, "EXP_STOP", stops, "EXP_DURATION", durations));
		return columns(rows, "INSTRUMENT:A MODE:A EXP_ID:A EXP_START:A EXP_STOP:A EXP_DURATION:E CONTENT:A FORMAT:A NAME:A "
				+ ownSpec, all.toArray());
	}

	/**
	 * An exposure record of the ODF summary, line by line as PpsIngestor reads it.
	 */
	private static String sumRecord(String instrument, String number, String scheduled, String mode, String filter) {
		return "// Exposure Record\n-\nInstrument [" + instrument + "]\n-\n-\n-\n" + number + " / exposure\n" + scheduled
				+ " / scheduled\n-\n-\n-\n-\n-\n" + START + " / start\n" + STOP + " / stop\n-\n-\n-\n-\n-\nMODE = " + mode
				+ " / mode\n-\nFILTER = " + filter + " / filter\n";
	}

}

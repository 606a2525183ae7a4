/*
 * Runs the whole server as main starts it, on a daemon thread after startArchive has set up mail
 * and the query manager, and reaches it through its RMI management interface. Requests are
 * appended to the queue file, and the tests poll each request's status and the received mails
 * instead of waiting on the server itself. All tests share one server, so the oids from
 * appendRequest keep growing across tests, and the stop test must restart ingestion in its finally
 * block or the requests of later tests would stay pending.
 */
package esac.archive.nxsa.xingest;

import static esac.archive.nxsa.xingest.IngestTestSupport.appendRequest;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.nxsa.standin.QueryManagerStandIn;
import esac.archive.nxsa.xingest.service.IngestManagementService;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.RemoteLookupFailureException;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * The server as main starts it: polling the query manager stand-in, mailing GreenMail, exporting its
 * remote control.
 */
public class IngestServerTest {

	private static IngestManagementService remoteControl;

	@BeforeClass
	public static void startServer() throws Exception {
		IngestTestSupport.startArchive();
		Thread server = new Thread(() -> IngestServer.main(new String[0]));
		// As a daemon, the server's main loop cannot keep the JVM alive after the tests end.
		server.setDaemon(true);
		server.start();
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		proxy.setServiceUrl("rmi://localhost:" + ConfigProperties.getProperty("ingest.management.port")
				+ "/IngestManagementService");
		proxy.setServiceInterface(IngestManagementService.class);
		// The lookup is deferred to the first call, so building the proxy does not fail while the
		// server has not yet exported the service.
		proxy.setLookupStubOnStartup(false);
		proxy.afterPropertiesSet();
		remoteControl = (IngestManagementService) proxy.getObject();
		waitForMail("Ingest started");
		// the remote control is exported once the server has loaded rmi-server-config.xml
		for (int i = 0; ; i++) {
			try {
				remoteControl.isIngestProcessRunning();
				break;
			} catch (RemoteLookupFailureException e) {
				// Gives up after 101 lookups, about ten seconds of 100 ms sleeps, and rethrows the
				// last lookup failure.
				if (i == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void posRequestIsIngestedAndMailed() throws Exception {
		assertEquals("FINISHED", waitForEnd(appendRequest("POS", "0000000000", "2345")));
		waitForMail("POS ingested: Rev 2345");
	}

	@Test
	public void failedRequestIsMailedWithItsStackTraceAndTheNextOneStillRuns() throws Exception {
		// The SDF request has no input file written for it, so its ingest fails; the POS request
		// queued behind it shows that one failure does not stop the queue.
		long failing = appendRequest("SDF", "9234500002", "2345");
		long next = appendRequest("POS", "0000000000", "2346");
		assertEquals("FAILED", waitForEnd(failing));
		assertEquals("FINISHED", waitForEnd(next));
		MimeMessage error = waitForMail("Error ingesting SDF for obsId 9234500002 (rev 2345)");
		String body = (String) error.getContent();
		assertTrue(body.startsWith("java.io.FileNotFoundException: SDF file"));
		assertTrue(body.contains("at esac.archive.nxsa.xingest.ingestor.SdfIngestor.doIngest"));
	}

	@Test
	public void stoppedServerLeavesRequestsPendingUntilStartedAgain() throws Exception {
		remoteControl.stopIngestProcess();
		long last;
		try {
			assertFalse(remoteControl.isIngestProcessRunning());
			// The pauses around the appends give the polling loop time to run, so a pending count
			// of 2 shows that it did not take the requests.
			Thread.sleep(1000);
			appendRequest("POS", "0000000000", "2347");
			last = appendRequest("POS", "0000000000", "2348");
			Thread.sleep(2000);
			assertEquals(2, remoteControl.getNumRequestPendingIngest());
			assertEquals(QueryManagerStandIn.STATUS_PENDING, status(last));
		} finally {
			remoteControl.startIngestProcess();
		}
		assertTrue(remoteControl.isIngestProcessRunning());
		assertEquals("FINISHED", waitForEnd(last));
		assertEquals(0, remoteControl.getNumRequestPendingIngest());
	}

	@Test
	public void memoryStatusAndLogFileAreAnswered() throws Exception {
		// Matches, for example, "Allocated mem: [1,024 MB] ... Free mem: [512] MB": the digits may
		// hold grouping commas, and the two values place their brackets differently around MB.
		assertTrue(remoteControl.getMemoryStatus().matches("Allocated mem: \\[[\\d,]+ MB\\].*Free mem: \\[[\\d,]+\\] MB"));
		assertEquals(System.getProperty("user.dir") + "/logs/ingest.log", remoteControl.getLogFileLocation());
	}

	private static String waitForEnd(long oid) throws InterruptedException {
		// Polls up to 200 times, 100 ms apart, for about 20 seconds; on timeout it returns the
		// current status so the caller's assertEquals reports it.
		for (int i = 0; i < 200; i++) {
			String status = status(oid);
			if ("FINISHED".equals(status) || "FAILED".equals(status)) {
				return status;
			}
			Thread.sleep(100);
		}
		return status(oid);
	}

	private static MimeMessage waitForMail(String subjectPart) throws Exception {
		// Uses the same 20-second polling and returns the first matching mail in GreenMail's
		// received list.
		for (int i = 0; i < 200; i++) {
			List<MimeMessage> found = mails(subjectPart);
			if (!found.isEmpty()) {
				return found.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail " + subjectPart);
	}

}

package esac.archive.nxsa.xingest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The server started as a user starts it, with no query manager listening on its port.
 */
public class IngestServerWithoutQueryManagerTest {

	@Test
	public void serverThatCannotReachTheQueryManagerEnds() throws Exception {
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), IngestServer.class.getName()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			assertTrue("the server went on without its query manager", server.waitFor(30, TimeUnit.SECONDS));
			// System.exit(-1)
			assertEquals(255, server.exitValue());
		} finally {
			// Kills the child when the 30 s wait ran out.
			server.destroyForcibly();
		}
	}

}

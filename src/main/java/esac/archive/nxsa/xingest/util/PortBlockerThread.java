package esac.archive.nxsa.xingest.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Blocks the configured port by simply opening a listening port and
 * immediately closing incoming connections.
 */
public class PortBlockerThread extends Thread {

	private static Log log = LogFactory.getLog(PortBlockerThread.class);

	/**
	 * This is read once when the class loads. A missing or non-numeric property fails class
	 * initialization.
	 */
	public static final int PORT = Integer.parseInt(ConfigProperties
			.getProperty("ingest.blockedport"));
	ServerSocket serverSocket = null;
	Socket clientSocket = null;

	@Override
	public void run() {
		try {
			// Allow a backlog of 1 incoming connection.
			serverSocket = new ServerSocket(PORT, 1);
			// The loop accepts connections forever. Only an I/O error stops it, and the server
			// socket is never closed.
			while (true) {
				// obtain incoming connection
				clientSocket = serverSocket.accept();
				// immediately close incoming connection
				clientSocket.close();
			}

		} catch (IOException ioe) {
			log.error("Exception in PortBlockerThread.run()", ioe);
		}
		return;
	}
}

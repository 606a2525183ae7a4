package esac.archive.nxsa.xingest.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs a system command and keeps what it wrote on its error stream.
 */
public class SysCommandExecutor {

	private static Logger logger = Logger.getLogger(SysCommandExecutor.class);

	/**
	 * Null until runCommand has run once, and replaced by each later run.
	 */
	private String commandError;

	/**
	 * Runs the command, split on white space, and waits until it ends. Its standard output is
	 * logged and its error stream kept for getCommandError.
	 *
	 * @param commandLine the program and its arguments, separated by white space
	 * @return the exit status of the command
	 * @throws IOException if the command cannot be started
	 * @throws InterruptedException if the wait is interrupted
	 */
	public int runCommand(String commandLine) throws IOException, InterruptedException {
		// The line is split without a shell, so quotes, pipes and arguments holding spaces are not
		// understood. Without trim, leading space would make an empty first word.
		Process process = Runtime.getRuntime().exec(commandLine.trim().split("\\s+"));
		ByteArrayOutputStream error = new ByteArrayOutputStream();
		// stderr is drained by its own thread so that neither stream can fill and block the command
		Thread errorReader = new Thread(() -> copy(process.getErrorStream(), error));
		errorReader.start();
		String output = IOUtils.toString(process.getInputStream(), "UTF-8");
		// Standard output has already been read to its end, so waitFor cannot block on a full
		// output pipe.
		int exitStatus = process.waitFor();
		// The join ensures the buffer holds all the error text before it is turned into a String.
		errorReader.join();
		commandError = error.toString("UTF-8");
		if (!output.isEmpty()) {
			logger.log(Level.DEBUG, "Command output: " + output);
		}
		return exitStatus;
	}

	/**
	 * @return what the last command wrote on its error stream, empty when nothing
	 */
	public String getCommandError() {
		return commandError;
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		try {
			IOUtils.copy(in, out);
		} catch (IOException e) {
			logger.log(Level.WARN, "Error reading command error stream", e);
		}
	}

}

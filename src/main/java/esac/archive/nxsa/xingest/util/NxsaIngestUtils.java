package esac.archive.nxsa.xingest.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class NxsaIngestUtils {
	
	private static Logger logger = Logger.getLogger(NxsaIngestUtils.class);
	
	private static String XmmRapidData= "{\"obsids\": \"@obsid@\"," + 
                                "\"batch_name\": \"XSA@reqId@\", " +
                                "\"overwrite\": false, " + 
                                "\"use_pps\": true, " + 
                                "\"keep_products\": false, " + 
                                "\"quick_ingestion\": true,"+
                                "\"calc_timeout\": 0" + 
                                "}";


	/**
	 * Send observation information to XMMRapid
	 * This is sent via http post request. 
	 * 
	 * @param obsId
	 *            Observation id
	 */
	public static void doIngestObsIntoRapidXMM(String obsId) {
		
		logger.info("[doIngestObsIntoRapidXMM] Into doIngestObsIntoRapidXMM");
		HttpURLConnection urlCon = null;
		try {
			
			String xmmRapidUrl = ConfigProperties.getProperty("xmmrapid.url");
			// Sending is skipped, not failed, when the URL is not configured or the id is blank.
			// The caller is never told.
			if (xmmRapidUrl == null || xmmRapidUrl.trim().isEmpty()) {
				logger.info("[doIngestObsIntoRapidXMM] xmmrapid_url is empty, the XMMRapid notification is not done");
				return;
			}
			
			if (obsId == null || obsId.trim().isEmpty()) {
				logger.info("[doIngestObsIntoRapidXMM] Observation id can't be null");
				return;
			}
	

			URL url = new URL(xmmRapidUrl);
			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setRequestMethod("POST");
			urlCon.setRequestProperty("Content-Type", "application/json");
			urlCon.setDoOutput(true);

			// escape the observation id so it cannot break out of the JSON string
			String safeObsId = obsId.replace("\\", "\\\\").replace("\"", "\\\"");

			String jsonInputString = XmmRapidData
					.replace("@obsid@", safeObsId)
					.replace("@reqId@", getBatchName(safeObsId, xmmRapidUrl));

			logger.info("[doIngestObsIntoRapidXMM] sending post to XMMRapid "+ jsonInputString);
			DataOutputStream outStream = new DataOutputStream(urlCon.getOutputStream());
			// writeBytes keeps only the low byte of each char, so the body is correct only for
			// single-byte characters.
			outStream.writeBytes(jsonInputString);
			outStream.flush();
			outStream.close();
	
			String result = null;
			// getResponseCode sends the request and blocks until the server answers.
			if (isHttpErrorCodeValid(urlCon)) {
				
				result = readResponse(
						new InputStreamReader(urlCon.getInputStream()));

			} else if (urlCon.getErrorStream() != null) {

				result = readResponse(
						new InputStreamReader(urlCon.getErrorStream()));
			} else {

				result = urlCon.getResponseMessage();
			}
	
			logger.info("[doIngestObsIntoRapidXMM] Done, result:" + result);
			
		} catch (Exception e) {
			// Log error but continue the process successfully
			logger.error("[doIngestObsIntoRapidXMM] Exception sending POST to XMMRapid", e);

		} finally {
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
		
	}
	
	private static String getBatchName(String obsId, String xmmRapidUrl){
		// A millisecond timestamp is appended so repeated requests for the same observation get
		// distinct batch names. Any URL containing "beta" adds a "[Test]" prefix.
		return (xmmRapidUrl.contains("beta")? "[Test]":"") + obsId + System.currentTimeMillis();
	}

	/**
	 * As the name shows, simple function converting InputStreamReader into
	 * String.
	 * 
	 * @param is
	 *            Reader to consume
	 * @return String with the InputStreamReader content
	 * @throws Exception
	 */
	public static String readResponse(InputStreamReader is) throws Exception {
		BufferedReader rd = new BufferedReader(is);
		StringBuilder sb = new StringBuilder();
		int cp;
		// The response is read one char at a time until end of stream. The caller does not close
		// the reader.
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		return sb.toString();
	}

	/**
	 * Verify if an httpConnection retuned code is valid (2XX)
	 * 
	 * @param urlCon
	 *            HTTP connection
	 * @return true if succeeded
	 * @throws IOException
	 */
	private static Boolean isHttpErrorCodeValid(HttpURLConnection urlCon)
			throws IOException {
		Integer status = urlCon.getResponseCode();

	
		// Only status codes whose text starts with "2" count as success. For example, 204 passes
		// and 301 does not.
		return status.toString().startsWith("2");
	}

	public static void main(String[] args) {
		try {
			NxsaIngestUtils.doIngestObsIntoRapidXMM("9033900004");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

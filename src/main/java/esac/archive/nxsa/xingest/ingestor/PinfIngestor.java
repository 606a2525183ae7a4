/*
 * Ingests one proposal (PINF) whose id comes from the queue entry. doIngest marks the ingestion
 * started, finds the proposal's directory and its _PRO, _OBS and _ADT text files, and reads the
 * _PRO file into a ProposalTO by fixed line positions. It reads the optional _ADT file into a list
 * of per-observation records and passes both to the query manager service. loadProposalFiles sets
 * the file fields, so it must run before ingestPinf reads them. Any exception marks the ingestion
 * failed and is rethrown, and only a successful run sends the admin email.
 */
package esac.archive.nxsa.xingest.ingestor;

import esac.archive.nxsa.common.constants.NxsaDatabaseConstants;
import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ProposalObservationInfoTO;
import esac.archive.nxsa.common.model.transferobjects.ProposalTO;
import esac.archive.nxsa.xingest.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PinfIngestor extends AbstractTypeIngestor {
	
	private static Logger logger = Logger.getLogger(PinfIngestor.class);
	
	/**
	 * Both the directory name and the file prefix; e.g. "070120" resolves to
	 * PROPOSALS_DIR/070120/070120_PRO.asc.
	 */
	private String proposalId;
	
	private File propFile;
	
	private File obsFile;
	
	private File adtFile;

	public PinfIngestor(IngestQueueTO ingestQueueTO) {
		super(NxsaIngestionConstants.XmmDataType.PINF);
		this.ingestQueueTO = ingestQueueTO;
		// For this data type the queue entry's observation id field carries the proposal id.
		this.proposalId = this.ingestQueueTO.getObservationId();
	}

	@Override
	public void doIngest() throws Exception {
		logger.log(Level.INFO, "Starting " + super.xmmDataType + " ingestion for proposal [" + ingestQueueTO.getObservationId() + "]");
		
		try {
			// Marked started before any file work, so a missing file still reaches the catch and
			// is marked failed.
			super.setIngestionStarted();
			
			loadProposalFiles();
			
			ingestPinf();
			
			super.setIngestionFinished();
					
		} catch (Exception e) {
			logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
			super.setIngestionFailed();
			// Rethrown unchanged, so the success log and admin email below run only when no step
			// threw.
			throw e;
		}
		logger.log(Level.INFO, super.xmmDataType + " ingested successfully for proposal [" + ingestQueueTO.getObservationId() + "]");
		
		super.sendEmailToAdmin("PINF ingested: proposal " + ingestQueueTO.getObservationId());
	}

	private void loadProposalFiles() throws FileNotFoundException {
		//load proposal files
		logger.log(Level.INFO, "---");
		logger.log(Level.INFO, "Loading proposal files...");
		
		File proposalDir = new File(Constants.PROPOSALS_DIR, proposalId);
		// The directory is checked first, so a missing proposal gives one message naming the
		// directory rather than a file error.
		if (!proposalDir.exists() || !proposalDir.isDirectory()) {
			throw new FileNotFoundException("Proposal dir [" + proposalDir + "] does not exist");
		}
		
		//prop
		String propFileName = proposalId + "_PRO.asc";
		propFile = new File(proposalDir, propFileName);
		if (!propFile.exists()) {
			throw new FileNotFoundException("File [" + propFile.getAbsolutePath() + "] does not exist");
		}
		
		//obs
		String obsFileName = proposalId + "_OBS.asc";
		obsFile = new File(proposalDir, obsFileName);
		if (!obsFile.exists()) {
			throw new FileNotFoundException("File [" + obsFile.getAbsolutePath() + "] does not exist");
		}
		
		//adt
		String adtFileName = proposalId + "_ADT.asc";
		adtFile = new File(proposalDir, adtFileName);
		// adtFile is assigned even when the file is absent, because ingestPinf calls exists() on
		// it and needs it non-null.
		if (!adtFile.exists()) {
			//This file is optional: it is only parsed when it exists
		}
		
		logger.log(Level.INFO, "Proposal files loaded");
	}
	
	private void ingestPinf() throws FileNotFoundException, RemoteException {
		//PINF file
		logger.log(Level.INFO, "Populating proposaTO extracting data from proposal file [" + propFile + "]");		
		ProposalTO proposalTO = parseProposalFile(propFile);
		logger.log(Level.INFO, "Loaded: " + proposalTO);
		
		//If ADT file exists, parse it
		List<ProposalObservationInfoTO> proposalObservationInfoTOList = new ArrayList<ProposalObservationInfoTO>();
		// When there is no ADT file an empty list, not null, goes to the query manager.
		if (adtFile.exists()) {
			logger.log(Level.INFO, "Populating proposaExtraInfoTO extracting data from proposal file [" + adtFile + "]");
			proposalObservationInfoTOList = parseProposalExtraInfoFile(adtFile);
			logger.log(Level.INFO, "Loaded: " + proposalTO);
		}
		
		//Ingest by QueryManager
		logger.log(Level.INFO, "Calling Query Manager to ingest PINF");
		// The proposal and its observation list, which may be empty, are ingested in a single
		// service call.
		queryManagerService.doIngestProposal(proposalTO, proposalObservationInfoTOList, true);
	}
	
	/**
	 * Parse proposal file (..._PRO.asc) to proposalTO object
	 * @param proposalFile
	 * @return
	 * @throws FileNotFoundException 
	 */
	private ProposalTO parseProposalFile(File proposalFile) throws FileNotFoundException {
		logger.log(Level.DEBUG,"------------------------------------------------------------------------");
		logger.log(Level.DEBUG,"Loading Proposal file '" + proposalFile + "'");
		// Fields are purely positional, so indices 0 to 26 must be present or an
		// ArrayIndexOutOfBoundsException is thrown. split in loadFileAsStringArray drops trailing
		// empty lines, which is why phone and fax are guarded by length checks below.
		String[] proposalFileLines = loadFileAsStringArray(proposalFile);
		
		//show lines
		for (int i=0; i<proposalFileLines.length; i++) {
			System.out.println("line [" + i + "] = " + proposalFileLines[i]);
		}
		
		//0 - number as string, i.e. "01019Y"
		String propId = proposalFileLines[0];
		
		//1 - proposal string
		String propTitle = proposalFileLines[1];
		
		//2 - AO as number (integer), i.e. 23 or 38
		Integer ao = Integer.valueOf(proposalFileLines[2]);
		
		//3 to 12 - abstract str (lines 3-12)
		StringBuilder abstractSb = new StringBuilder();
		// Joins exactly ten lines (3 to 12) with nine newline separators and no trailing newline.
		for (int i=3; i<=12; i++) {
			abstractSb.append(proposalFileLines[i]);
			if (i < 12) abstractSb.append("\n");
		}
		String abstractStr = abstractSb.toString();
		
		//13 - assoc
		String assoc = proposalFileLines[13];
		
		//14 - optic
		String optic = proposalFileLines[14];
		
		//15 - type
		String type = proposalFileLines[15];
		
		//16 - category
		String category = proposalFileLines[16];
		
		//17 - amsId (integer)
		Integer amsId = Integer.valueOf(proposalFileLines[17]);
		
		//18 - PI title, first name, surname (tab separated)
		String [] titleNameSurname = proposalFileLines[18].split("\t");
		// A line with fewer than three tab-separated fields throws here; e.g. "Dr\tA\t" splits to
		// two elements because the trailing empty field is dropped.
		String piTitle = titleNameSurname[0];
		String piName = titleNameSurname[1];
		String piSurname = titleNameSurname[2];
		
		//19 - institute
		String institute = proposalFileLines[19];
		
		//20 - address 1
		String address1 = proposalFileLines[20];
		
		//21 - address 2
		String address2 = proposalFileLines[21];
		
		//22 - town
		String town = proposalFileLines[22];
		
		//23 - state
		String state = proposalFileLines[23];
		//state can be empty, the file will have a blank line to then select country
		
		//24 - country
		String country = proposalFileLines[24];
		
		//25 - zipcode
		String zipcode = proposalFileLines[25];
		
		//26 - e-mail
		String email = proposalFileLines[26];	
		
		//27 - phone
		String phone = null;
		// Phone and fax are optional; a 27-line file leaves both null, and a 28-line file sets
		// only phone.
		if (proposalFileLines.length > 27) {
			phone = proposalFileLines[27];
		}
		
		//28 - fax
		String fax = null;
		if (proposalFileLines.length > 28) {
			fax = proposalFileLines[28];
		}			
		
		
		//Initialise Proposal TO
		ProposalTO proposalTO = new ProposalTO();
		proposalTO.setProposalId(propId);
		proposalTO.setTitle(propTitle);
		proposalTO.setAo(ao);
		proposalTO.setAbstract(abstractStr);
		proposalTO.setType(type);
		proposalTO.setCategory(category);
		proposalTO.setAmsId(amsId);
		proposalTO.setPiTitle(piTitle);
		proposalTO.setPiFirstName(piName);
		proposalTO.setPiSurname(piSurname);
		proposalTO.setInstitute(institute);
		proposalTO.setAddress1(address1);
		proposalTO.setAddress2(address2);
		proposalTO.setTown(town);
		proposalTO.setState(state);
		proposalTO.setCountry(country);
		proposalTO.setZipcode(zipcode);
		proposalTO.setEmail(email);
		proposalTO.setPhone(phone);
		proposalTO.setFax(fax);
				
		return proposalTO;
	}
	
	/**
	 * Parse Proposal Extra Info file (ADT)
	 * 
	 * @param proposalExtraInfoFile
	 * @return
	 * @throws FileNotFoundException 
	 */
	private List<ProposalObservationInfoTO> parseProposalExtraInfoFile(File proposalExtraInfoFile) throws FileNotFoundException {
		// Returns one record per data line in file order, or an empty list when the file has no
		// data lines.
		List<ProposalObservationInfoTO> proposalObservationInfoTOList = new ArrayList<ProposalObservationInfoTO>();
		logger.log(Level.DEBUG,"------------------------------------------------------------------------");
		logger.log(Level.DEBUG,"Loading Proposal Extra Info (ADT) file '" + proposalExtraInfoFile + "'");
		String[] proposalExtraInfoFileLines = loadFileAsStringArray(proposalExtraInfoFile);
		
		//show lines
		for (int i=0; i<proposalExtraInfoFileLines.length; i++) {
			logger.log(Level.DEBUG, "line [" + i + "] = " + proposalExtraInfoFileLines[i]);
			System.out.println("line [" + i + "] = " + proposalExtraInfoFileLines[i]);
			
			String line = proposalExtraInfoFileLines[i];
			// Lines starting with '#' and blank lines are skipped. Any other line is parsed as data.
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				// proposal extra information are in lines which are not starting with '#', i.e. comments
				ProposalObservationInfoTO proposalObservationInfoTO = processProposalExtraInfoLine(line);
				proposalObservationInfoTOList.add(proposalObservationInfoTO);
			}
		}
		return proposalObservationInfoTOList;
	}
	
	/**
	 * Turns one comma-separated ADT line into a record. The first five fields are required, and a
	 * sixth, numeric field is optional.
	 */
	private ProposalObservationInfoTO processProposalExtraInfoLine(String line) {
		ProposalObservationInfoTO proposalObservationInfoTO = new ProposalObservationInfoTO();
		
		// fields separated by commas
		String[] lineFields = line.split(",");
		String propId 		= lineFields[0].trim();
		String obsId 		= lineFields[1].trim();
		String otacId 		= lineFields[2].trim();
		String primeInst	= lineFields[3].trim();
		String propFlag		= lineFields[4].trim();
		
		// the Heasarc Code field may be missing from an ADT line
		String heasarcCodeStr	= "";
		Integer heasarcCode = NxsaDatabaseConstants.HEASARC_CODE_UNDEFINED; 
		// A trailing comma with nothing after it gives only five fields, because split drops the
		// empty last field, so the code stays HEASARC_CODE_UNDEFINED. A non-numeric sixth field
		// throws NumberFormatException.
		if (lineFields.length > 5) {
			heasarcCodeStr		= lineFields[5].trim();
			heasarcCode = Integer.valueOf(heasarcCodeStr);
		}
		
		// Plain concatenation with no padding; e.g. "041299" + "01" + "01" gives "0412990101".
		proposalObservationInfoTO.setObservationId(propId + obsId + "01");
		proposalObservationInfoTO.setOtacId(otacId);
		proposalObservationInfoTO.setPrimInst(primeInst);
		proposalObservationInfoTO.setPropFlag(propFlag);
		proposalObservationInfoTO.setHeasarcCode(heasarcCode);

		return proposalObservationInfoTO;
	}
	
	/**
	 * Reads the file with the platform default charset and returns its lines, keeping blank lines
	 * in the middle, such as an empty state line. Blank lines at the end are dropped.
	 */
	private static String[] loadFileAsStringArray(File fileName) throws FileNotFoundException {
		Scanner scanner = null;

		StringBuilder sb = new StringBuilder();
		try {
			// Lines end with "\n" or, in a file with CRLF line endings, "\r\n".
			scanner = new Scanner(fileName).useDelimiter("\r?\n");
			while(scanner.hasNext()) {
				String line = scanner.next();
				sb.append(line);
				sb.append('\n');
			}
			
			scanner.close();
		} finally {
			// If the Scanner constructor threw, scanner is null and the exception from close is
			// swallowed, so the original FileNotFoundException propagates.
			try{scanner.close();}catch(Exception e) {/*nothing*/}
		}
		
		// An empty file becomes "\n", which split turns into a zero-length array rather than one
		// empty line. parseProposalFile then fails on index 0, and the ADT parse yields an empty
		// list.
		if (sb.length() == 0) sb.append("\n");
		
		return sb.toString().split("\n");
	}
	
	
	/**
	 * Runs only the two parsers on local files and prints the results, without the base-class
	 * lifecycle or the query manager call.
	 */
	public static void main(String args[]) {
		try {
			IngestQueueTO ingestQueueTO = new IngestQueueTO();
			ingestQueueTO.setObservationId("070120");
			PinfIngestor pinfIngestor = new PinfIngestor(ingestQueueTO);
			
			ProposalTO proposalTO = pinfIngestor.parseProposalFile(new File("/home/user/temp/070120_PRO.asc"));
			System.out.println(proposalTO);
			
			List<ProposalObservationInfoTO> proposalObservationInfoTOList = 
					pinfIngestor.parseProposalExtraInfoFile(new File("/home/user/temp/041299_ADT.asc"));
			for (ProposalObservationInfoTO proposalObservationInfoTO : proposalObservationInfoTOList) {
				System.out.println(proposalObservationInfoTO);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}

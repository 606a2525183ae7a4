/*
 * Stand-in for the archive's query manager server (the archive and its database can't be had
 * here). It is exported over RMI like the real one, keeps the archive's rows in memory and reads
 * the ingest requests from a text file, one a line: TYPE ID [REVOLUTION]. Lines appended while it
 * runs become new requests. It prints a line for each call, with what it stored below it.
 */
package esac.archive.nxsa.standin;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.nxsa.common.model.transferobjects.EpicMovingTargetObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.EpicObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.EpicSourceTO;
import esac.archive.nxsa.common.model.transferobjects.ExposureTO;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.common.model.transferobjects.OmObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.OmSourceTO;
import esac.archive.nxsa.common.model.transferobjects.ProposalObservationInfoTO;
import esac.archive.nxsa.common.model.transferobjects.ProposalTO;
import esac.archive.nxsa.common.model.transferobjects.RgsFluxedMovingTargetObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.RgsFluxedObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.RgsSourceTO;
import esac.archive.nxsa.common.model.transferobjects.SlewExposureTOForIngestion;
import esac.archive.nxsa.common.model.transferobjects.SlewObservationTO;
import esac.archive.nxsa.common.model.transferobjects.SlewSourceTO;
import esac.archive.nxsa.ifsd.model.actions.IQueryManagerNxsa;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * In-memory query manager, exported at querymanager.service.url of ingest.properties.
 */
public class QueryManagerStandIn implements IQueryManagerNxsa {

	/** Status of a request that waits to be ingested. */
	public static final String STATUS_PENDING = "PENDING";

	/** PPS version of an observation that has no PPS yet. */
	public static final String PPS_NOT_AVAILABLE = "PPS_NOT_AVAILABLE";

	private final File queueFile;
	private int queueLinesRead;
	private long requestCount;

	/** The archive's tables: a row or a list of rows under "table:id"; requests under "ingestQueue:oid". */
	private final Map<String, Object> rows = new HashMap<String, Object>();

	/**
	 * @param queueFile the text file of ingest requests
	 */
	public QueryManagerStandIn(File queueFile) {
		this.queueFile = queueFile;
	}

	/**
	 * Exports a stand-in over RMI at querymanager.service.url.
	 *
	 * @param queueFile the text file of ingest requests
	 * @return the exported stand-in
	 */
	public static QueryManagerStandIn export(File queueFile) throws RemoteException {
		QueryManagerStandIn standIn = new QueryManagerStandIn(queueFile);
		URI url = URI.create(ConfigProperties.getProperty("querymanager.service.url"));
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setServiceName(url.getPath().substring(1));
		exporter.setRegistryPort(url.getPort());
		exporter.setServiceInterface(IQueryManagerNxsa.class);
		exporter.setService(standIn);
		exporter.afterPropertiesSet();
		System.out.println("Query manager stand-in at " + url + ", requests from " + queueFile.getAbsolutePath());
		return standIn;
	}

	/**
	 * Runs the stand-in until it is killed.
	 *
	 * @param args the ingest request file
	 */
	public static void main(String[] args) throws RemoteException {
		if (args.length != 1) {
			System.err.println("Usage: QueryManagerStandIn <ingest request file>");
			System.exit(2);
		}
		export(new File(args[0]));
	}

	/**
	 * @return the row or rows stored under table and id, or null
	 */
	public synchronized Object getRow(String table, String id) {
		return rows.get(table + ":" + id);
	}

	public synchronized List<IngestQueueTO> doQueryPendingIngestionRequestsByType(String acronym) {
		readNewRequests();
		List<IngestQueueTO> pending = new ArrayList<IngestQueueTO>();
		for (long oid = 1; oid <= requestCount; oid++) {
			IngestQueueTO request = (IngestQueueTO) getRow("ingestQueue", String.valueOf(oid));
			if (request.getType().equals(acronym) && STATUS_PENDING.equals(request.getStatus())) {
				pending.add(request);
			}
		}
		System.out.println("doQueryPendingIngestionRequestsByType " + acronym + ": " + pending.size() + " pending");
		return pending.isEmpty() ? null : pending;
	}

	public synchronized void doUpdateIngestQueue(IngestQueueTO ingestQueueTO) {
		String oid = String.valueOf(ingestQueueTO.getIngestQueueOid());
		if (getRow("ingestQueue", oid) != null) {
			put("ingestQueue", oid, ingestQueueTO);
		}
		System.out.println("doUpdateIngestQueue " + ingestQueueTO);
	}

	public synchronized ObservationTO doQueryObservationByObservationId(String observationId) {
		ObservationTO observationTO = (ObservationTO) getRow("observation", observationId);
		if (observationTO != null) {
			String proposalId = (String) getRow("proposalOf", observationId);
			if (proposalId == null) {
				// a mosaic segment belongs to the proposal of its 01 observation
				proposalId = (String) getRow("proposalOf", observationId.substring(0, 8) + "01");
			}
			observationTO.setProposalTO((ProposalTO) getRow("proposal", proposalId));
		}
		System.out.println("doQueryObservationByObservationId " + observationId + ": "
				+ (observationTO == null ? "not found" : "found"));
		return observationTO;
	}

	public synchronized void doIngestProposal(ProposalTO proposalTO,
			List<ProposalObservationInfoTO> proposalObservationInfoTOList, boolean force) {
		UserTO userTO = new UserTO();
		userTO.setUserName((proposalTO.getPiFirstName().charAt(0) + proposalTO.getPiSurname()).toLowerCase());
		userTO.setEmail(proposalTO.getEmail());
		proposalTO.setUserTO(userTO);
		put("proposal", proposalTO.getProposalId(), proposalTO);
		for (ProposalObservationInfoTO info : proposalObservationInfoTOList) {
			put("proposalOf", info.getObservationId(), proposalTO.getProposalId());
			put("proposalObservationInfo", info.getObservationId(), info);
		}
		print("doIngestProposal " + proposalTO.getProposalId() + " force=" + force, proposalTO, userTO,
				proposalObservationInfoTOList);
	}

	public synchronized void doIngestOdf(ObservationTO observationTO, Boolean force) {
		print("doIngestOdf " + observationTO.getObservationId() + " force=" + force, storeObservation(observationTO));
	}

	public synchronized void doIngestOdfCheck(ObservationTO observationTO, boolean force) {
		print("doIngestOdfCheck " + observationTO.getObservationId() + " force=" + force,
				storeObservation(observationTO));
	}

	public synchronized void doIngestSdf(SlewObservationTO slewObservationTO, Boolean force) {
		print("doIngestSdf " + slewObservationTO.getSlewObservationId() + " force=" + force,
				storeSlewObservation(slewObservationTO));
	}

	public synchronized void doIngestPps(ObservationTO observationTO, EpicObservationImageTO epicObservationImageTO,
			RgsFluxedObservationImageTO rgsFluxedObservationImageTO, OmObservationImageTO omObservationImageTO,
			List<ExposureTO> exposureTOList, List<OmSourceTO> omSourceTOList, List<EpicSourceTO> epicSourceTOList,
			List<RgsSourceTO> rgsSourceTOList, Boolean force) {
		String id = observationTO.getObservationId();
		Object[] stored = { storeObservation(observationTO), epicObservationImageTO, rgsFluxedObservationImageTO,
				omObservationImageTO, exposureTOList, omSourceTOList, epicSourceTOList, rgsSourceTOList };
		String[] tables = { "observation", "epicObservationImage", "rgsFluxedObservationImage",
				"omObservationImage", "exposures", "omSources", "epicSources", "rgsSources" };
		for (int i = 1; i < tables.length; i++) {
			put(tables[i], id, stored[i]);
		}
		print("doIngestPps " + id + " force=" + force, stored);
	}

	public synchronized void doIngestSlewPps(SlewObservationTO slewObservationTO,
			List<SlewExposureTOForIngestion> slewExposureTOList, List<SlewSourceTO> slewSourceTOList, Boolean force) {
		String id = slewObservationTO.getSlewObservationId();
		put("slewExposures", id, slewExposureTOList);
		put("slewSources", id, slewSourceTOList);
		print("doIngestSlewPps " + id + " force=" + force, storeSlewObservation(slewObservationTO),
				slewExposureTOList, slewSourceTOList);
	}

	public synchronized void doIngestMovingTargetPps(ObservationTO observationTO,
			EpicMovingTargetObservationImageTO epicMovingTargetObservationImageTO,
			RgsFluxedMovingTargetObservationImageTO rgsFluxedMovingTargetObservationImageTO, Boolean force) {
		String id = observationTO.getObservationId();
		put("epicMovingTargetObservationImage", id, epicMovingTargetObservationImageTO);
		put("rgsFluxedMovingTargetObservationImage", id, rgsFluxedMovingTargetObservationImageTO);
		print("doIngestMovingTargetPps " + id + " force=" + force, storeObservation(observationTO),
				epicMovingTargetObservationImageTO, rgsFluxedMovingTargetObservationImageTO);
	}

	/**
	 * Adds the lines appended to the request file since the last call to the queue.
	 */
	private void readNewRequests() {
		List<String> lines;
		try {
			lines = Files.readAllLines(queueFile.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read ingest request file " + queueFile, e);
		}
		for (; queueLinesRead < lines.size(); queueLinesRead++) {
			String[] fields = lines.get(queueLinesRead).trim().split("\\s+");
			if (fields.length < 2 || fields[0].startsWith("#")) {
				continue;
			}
			IngestQueueTO request = new IngestQueueTO();
			request.setIngestQueueOid(++requestCount);
			request.setType(fields[0]);
			request.setObservationId(fields[1]);
			request.setRevolution(fields.length > 2 ? fields[2] : "");
			request.setStatus(STATUS_PENDING);
			put("ingestQueue", String.valueOf(request.getIngestQueueOid()), request);
			System.out.println("New ingest request " + request);
		}
	}

	private ObservationTO storeObservation(ObservationTO observationTO) {
		ObservationTO newRow = new ObservationTO();
		newRow.setPpsVersion(PPS_NOT_AVAILABLE);
		return store("observation", observationTO.getObservationId(), observationTO, newRow);
	}

	private SlewObservationTO storeSlewObservation(SlewObservationTO slewObservationTO) {
		return store("slewObservation", slewObservationTO.getSlewObservationId(), slewObservationTO,
				new SlewObservationTO());
	}

	/**
	 * Updates the stored row with the values that are set in given, storing newRow first when the
	 * table has no row with that id.
	 */
	@SuppressWarnings("unchecked")
	private <T> T store(String table, String id, T given, T newRow) {
		T stored = (T) getRow(table, id);
		if (stored == null) {
			stored = newRow;
			put(table, id, stored);
		}
		for (PropertyDescriptor property : properties(given)) {
			Object value = value(property, given);
			if (value != null && property.getWriteMethod() != null) {
				invoke(property.getWriteMethod(), stored, value);
			}
		}
		return stored;
	}

	private void put(String table, String id, Object row) {
		rows.put(table + ":" + id, row);
	}

	private static Object value(PropertyDescriptor property, Object bean) {
		return invoke(property.getReadMethod(), bean);
	}

	private static Object invoke(Method method, Object bean, Object... arguments) {
		try {
			return method.invoke(bean, arguments);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<PropertyDescriptor> properties(Object bean) {
		try {
			List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>(Arrays.asList(
					Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()));
			properties.removeIf(property -> property.getReadMethod() == null);
			return properties;
		} catch (java.beans.IntrospectionException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Prints the call, then each stored row below it: its set columns, byte arrays as sizes and
	 * lists as counts followed by their rows.
	 */
	private static void print(String call, Object... stored) {
		System.out.println(call);
		for (Object row : stored) {
			printRow("    ", row);
		}
	}

	private static void printRow(String indent, Object row) {
		if (row instanceof List) {
			List<?> list = (List<?>) row;
			System.out.println(indent + list.size() + " rows");
			for (Object item : list) {
				printRow(indent + "  ", item);
			}
		} else if (row != null) {
			System.out.println(indent + describe(row));
		}
	}

	private static String describe(Object row) {
		StringBuilder description = new StringBuilder(row.getClass().getSimpleName()).append(" [");
		for (PropertyDescriptor property : properties(row)) {
			Object value = value(property, row);
			if (value == null || value instanceof ProposalTO || value instanceof UserTO) {
				continue;
			}
			String text = value instanceof byte[] ? ((byte[]) value).length + " bytes"
					: value instanceof List ? ((List<?>) value).size() + " rows"
					: value instanceof Date ? String.format("%tF %<tT", value) : String.valueOf(value).replace("\n", "\\n");
			description.append(property.getName()).append('=').append(text).append(", ");
		}
		return description.append(']').toString().replace(", ]", "]");
	}

}

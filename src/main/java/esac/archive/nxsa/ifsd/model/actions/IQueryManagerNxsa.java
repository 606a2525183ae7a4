package esac.archive.nxsa.ifsd.model.actions;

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

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The archive's query manager, reached over RMI: it holds the ingest queue and stores what the
 * ingestors extract.
 */
public interface IQueryManagerNxsa extends Remote {

	/**
	 * @param acronym the XmmDataType acronym
	 * @return the pending ingest requests of that type, or null when there are none
	 */
	List<IngestQueueTO> doQueryPendingIngestionRequestsByType(String acronym) throws RemoteException;

	/**
	 * Stores the status and dates of an ingest request.
	 */
	void doUpdateIngestQueue(IngestQueueTO ingestQueueTO) throws RemoteException;

	/**
	 * @return the observation with its proposal and PI user, or null when it is not stored
	 */
	ObservationTO doQueryObservationByObservationId(String observationId) throws RemoteException;

	/**
	 * Stores a proposal and the observations its ADT file lists.
	 */
	void doIngestProposal(ProposalTO proposalTO, List<ProposalObservationInfoTO> proposalObservationInfoTOList,
			boolean force) throws RemoteException;

	/**
	 * Stores or updates the observation of an ODF.
	 */
	void doIngestOdf(ObservationTO observationTO, Boolean force) throws RemoteException;

	/**
	 * Stores or updates the observation described by an ODF check.
	 */
	void doIngestOdfCheck(ObservationTO observationTO, boolean force) throws RemoteException;

	/**
	 * Stores or updates a slew observation.
	 */
	void doIngestSdf(SlewObservationTO slewObservationTO, Boolean force) throws RemoteException;

	/**
	 * Stores the pipeline products of an observation.
	 */
	void doIngestPps(ObservationTO observationTO, EpicObservationImageTO epicObservationImageTO,
			RgsFluxedObservationImageTO rgsFluxedObservationImageTO, OmObservationImageTO omObservationImageTO,
			List<ExposureTO> exposureTOList, List<OmSourceTO> omSourceTOList, List<EpicSourceTO> epicSourceTOList,
			List<RgsSourceTO> rgsSourceTOList, Boolean force) throws RemoteException;

	/**
	 * Stores the pipeline products of a slew observation.
	 */
	void doIngestSlewPps(SlewObservationTO slewObservationTO, List<SlewExposureTOForIngestion> slewExposureTOList,
			List<SlewSourceTO> slewSourceTOList, Boolean force) throws RemoteException;

	/**
	 * Stores the pipeline products of a moving-target observation.
	 */
	void doIngestMovingTargetPps(ObservationTO observationTO,
			EpicMovingTargetObservationImageTO epicMovingTargetObservationImageTO,
			RgsFluxedMovingTargetObservationImageTO rgsFluxedMovingTargetObservationImageTO, Boolean force)
			throws RemoteException;

}

// Stand-in for the OpenBIS proteomics client's facade, with the calls this library makes.
package ch.torrivo.cisd.openbis.plugin.proteomics.client.api.v1;

import ch.torrivo.cisd.openbis.plugin.proteomics.shared.api.v1.dto.MsInjectionDataInfo;

import java.util.List;

public interface IProteomicsDataApiFacade {

	/**
	 * @return the user's raw-data samples.
	 * @throws IllegalStateException once the facade's session has ended.
	 */
	public List<MsInjectionDataInfo> listRawDataSamples(String userId);

	/**
	 * Ends the facade's session.
	 */
	public void logout();
}

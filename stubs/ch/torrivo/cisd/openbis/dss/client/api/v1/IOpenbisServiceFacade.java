// Stand-in for the OpenBIS data store client's facade, with the calls this library makes.
package ch.torrivo.cisd.openbis.dss.client.api.v1;

import ch.torrivo.cisd.openbis.generic.shared.api.v1.dto.SearchCriteria;

import java.util.List;

public interface IOpenbisServiceFacade {

	/**
	 * @throws IllegalStateException once the facade's session has ended.
	 */
	public void checkSession();

	/**
	 * @return the data sets that the facade's user may see and that match every clause.
	 */
	public List<DataSet> searchForDataSets(SearchCriteria searchCriteria);
}

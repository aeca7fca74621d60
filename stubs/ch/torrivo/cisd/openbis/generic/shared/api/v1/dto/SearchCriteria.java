// Stand-in for the OpenBIS search criteria: attribute clauses on a data set's type or code, all
// of which must match.
package ch.torrivo.cisd.openbis.generic.shared.api.v1.dto;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria {

	public enum MatchClauseAttribute {
		TYPE, CODE
	}

	/**
	 * One attribute and the value it must have.
	 */
	public static class MatchClause {

		private final MatchClauseAttribute attribute;
		private final String desiredValue;

		private MatchClause(MatchClauseAttribute attribute, String desiredValue) {
			this.attribute = attribute;
			this.desiredValue = desiredValue;
		}

		public static MatchClause createAttributeMatch(MatchClauseAttribute attribute, String desiredValue) {
			return new MatchClause(attribute, desiredValue);
		}
	}

	private final List<MatchClause> matchClauses = new ArrayList<MatchClause>();

	public void addMatchClause(MatchClause clause) {
		matchClauses.add(clause);
	}

	/**
	 * @return whether the data set matches every clause.
	 */
	public boolean matches(DataSet dataSet) {
		for (MatchClause clause : matchClauses) {
			String value = clause.attribute == MatchClauseAttribute.TYPE ? dataSet.getDataSetTypeCode() : dataSet.getCode();
			if (!clause.desiredValue.equals(value)) {
				return false;
			}
		}
		return true;
	}
}

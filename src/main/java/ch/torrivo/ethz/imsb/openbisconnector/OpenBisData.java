/*
 * Holds one record's attribute values in a sorted string map, along with a selection flag and a
 * set of column names that can be shared across records. Keys carry numeric prefixes such as
 * "0_ID" and "3_CODE", and formatAttributeName turns known prefixed keys into display labels,
 * passing any other key through unchanged.
 */
package ch.torrivo.ethz.imsb.openbisconnector;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OpenBisData implements Serializable {
	
	public static final String ID_KEY = "0_ID";	
	public static final String CODE = "3_CODE";
	public static final String SPACE = "1_SPACE";	
	public static final String PROJECT = "2_PROJECT";	
	public static final String DS_TYPE = "DS_TYPE";	
	public static final String BIO_EXPERIMENT = "11_BIO_EXPERIMENT";	
	public static final String STD_SAMPLE_TYPE = "4_STD_SAMPLE_TYPE";
	public static final String REGISTRATION_DATE = "REGISTRATION_DATE";
	public static final String EXPERIMNET_ID = "EXPERIMENT_ID";
	public static final String EXPERIMNET_NAME = "EXPERIMENT_NAME";
	public static final String SAMPLE_NAME = "SAMPLE_NAME";
	
	private static final String UNKNOWN = "unknown";
		
	private static final long serialVersionUID = 1L;
	
	private final Map<String, String> data;
	private boolean selected = false;
	/**
	 * Held by reference, not copied, so later additions to the caller's set also show up in
	 * getAttributeNames.
	 */
	private Set<String> columnNames;

	public OpenBisData(Set<String> columnNames) {
		// TreeMap keeps keys in string order, and digits sort before letters, so "0_ID" comes
		// ahead of every other key constant here.
		data = new TreeMap<String, String>();
		this.columnNames = columnNames;
	}
	
	public Set<String> getAttributeNames(){
		return columnNames;
	}
	
	public void putValue(String column, String value){
		data.put(column, value);
	}
	
	/**
	 * Returns "unknown" only for an absent key; a key stored with a null value gives null.
	 */
	public String getValue(String column){
		if ( data.containsKey(column)) {
			return data.get(column);
		}
		return UNKNOWN;
	}
	
	public Map<String, String> getValues(){
		return data;
	}
	
	/**
	 * Reads the map directly, so a missing ID gives null instead of "unknown".
	 */
	public String getId() {
		return data.get(ID_KEY);
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The first matching check wins, e.g. both "1_EXP_SPACE" and "1_SPACE" give "SPACE"; any name
	 * not listed comes back unchanged.
	 */
	public String formatAttributeName(String columnName) {
		
		if(columnName.equals(ID_KEY)) {
			return "ID";
		}
		if(columnName.equals("3_EXP_CODE")) {
			return "CODE";
		}
		if(columnName.equals("2_EXP_PROJECT")) {
			return "PROJECT";
		}
		if(columnName.equals("1_EXP_SPACE")) {
			return "SPACE";
		}
		if(columnName.equals("2_PROJECT")) {
			return "PROJECT";
		}
		if(columnName.equals("1_SPACE")) {
			return "SPACE";
		}
		if(columnName.equals("Z_REGISTRATION_DATE")) {
			return "REGISTRATION_DATE";
		}
		if(columnName.equals("PARENT-DATA-SET-CODES")) {
			return "PARENT_DATA_SET_CODES";
		}
		

		
		if( columnName.equals(ID_KEY )) {
			return "ID";
		}				
		if( columnName.equals(CODE )) {
			return "CODE";
		}
		if( columnName.equals(BIO_EXPERIMENT)) {
			return "BIO_EXPERIMENT";
		}
		if( columnName.equals("2_SAMPLE_CODE")) {
			return "SAMPLE_CODE";
		}
		if( columnName.equals("4_STD_SAMPLE_TYPE")) {
			return "STD_SAMPLE_TYPE";
		}
		
		return columnName;
	}
	
}

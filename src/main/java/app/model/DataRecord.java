/*
 * Stores a record's current values with a separate copy taken at construction, plus a name and
 * optional cluster, description and rank. The values array is kept by reference and returned as
 * is, so changes made through getValues show in toString, while setOriginalValue changes only the
 * copy that toTabString prints.
 */
package app.model;

import java.io.Serializable;

public class DataRecord implements Serializable {
	
	private float [] values; 
	private float [] originalValues;
	
	private String name;
	
	private FeatureVector vector;
	private int cluster;
	private String description; 
	
	private int rank = -1;
	
	public DataRecord(float [] values, String name) {
		
		this.values = values;
		this.name = name;
		
		originalValues = new float[values.length];
		
		for (int i = 0; i < values.length; i++) {
			originalValues[i] = values[i];
		}
		
	}
	
	public float [] getValues() {
		
		return values;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setVector(FeatureVector v) {
		vector = v;
	}

	public void setOriginalValue(int index, float value) {
		originalValues[index] = value; 
	}
	
	public float [] getOriginalValues() {
		
		return originalValues;
	}
	
	public void setCluster(int cluster) {
		this.cluster = cluster;
	}	
	
	public int getCluster() {
		return cluster;
	}
	
	public void setDescription(String text) {
		description = text;
	}
	
	public String getDescription() {
		
		return description == null ? "" : description;  
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getRank() {
		return rank;
	}
	
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(name + ",");
		
		for (int i = 0; i < values.length; i++) {
			
			sb.append(values[i] + ",");
		}
		
		// Drops the trailing comma; with no values the result is just the name.
		String result = sb.substring(0, sb.length() - 1);
		
		return result;
	}
	
	public String toTabString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(name + "\t");
		
		
		for (int i = 0; i < originalValues.length; i++) {
			
			sb.append(originalValues[i] + "\t");
		}
		
		// Drops the trailing tab the same way.
		String result = sb.substring(0, sb.length() - 1);
		
		return result;
	}

}

package app.model;

/**
 * Immutable set of scores (F, precision, recall, NMI) plus a name and label; name is stored but
 * has no getter.
 */
public class RuleMetrics {
	
	private double fMeasure;
	private double precision; 
	private double recall;
	private double nmi;
	private String name;

	/**
	 * Overwritten by the constructor, so the empty default is never read.
	 */
	private String label = new String();
	
	public RuleMetrics(double fMeasure, double precision, double recall, double nmi, String name, String label) {
		this.fMeasure = fMeasure;
		this.precision = precision;
		this.recall = recall;
		this.nmi = nmi;
		this.label = label;
		this.name = name;
	}
	
	public double getFMeasure() {
		return fMeasure;
	}
	
	public double getPrecision() {
		return precision;
	}
	
	public double getRecall() {
		return recall;
	}
	
	public double getNmi() {
		return nmi;
	}
	
	public String getLabel() {
		return label;
	}
}

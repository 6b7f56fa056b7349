package app.model;

/**
 * Immutable set of rule measures plus a name and label; name is stored but has no getter.
 */
public class RuleMetrics {
	
	private double support;
	private double confidence; 
	private double lift;
	private double leverage;
	private String name;

	/**
	 * Overwritten by the constructor, so the empty default is never read.
	 */
	private String label = new String();
	
	public RuleMetrics(double support, double confidence, double lift, double leverage, String name, String label) {
		this.support = support;
		this.confidence = confidence;
		this.lift = lift;
		this.leverage = leverage;
		this.label = label;
		this.name = name;
	}
	
	public double getSupport() {
		return support;
	}
	
	public double getConfidence() {
		return confidence;
	}
	
	public double getLift() {
		return lift;
	}
	
	public double getLeverage() {
		return leverage;
	}
	
	public String getLabel() {
		return label;
	}
}

/*
 * Collects RuleMetrics entries in insertion order plus one separate best entry; setBest replaces
 * the previous best without adding it to the list, and getResults returns the live list.
 */
package app.model;

import java.util.ArrayList;

public class ResultHolder {

	private RuleMetrics best;
	
	private ArrayList results = new ArrayList();
	
	public void setBest(double fMeasure, double precision, double recall, double nmi, String name, String label) {
		best = new RuleMetrics(fMeasure, precision, recall, nmi, name, label);
	}
	
	public void addResult(double fMeasure, double precision, double recall, double nmi, String name, String label) {
		
		RuleMetrics res = new RuleMetrics(fMeasure, precision, recall, nmi, name, label);

		results.add(res);
	}
	
	public RuleMetrics getBest() {
		return best;
	}
	
	public ArrayList getResults() {
		return results;
	}

}

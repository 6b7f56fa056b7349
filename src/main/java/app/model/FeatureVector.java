/*
 * Holds a vector as doubles; the int and float constructors copy into a new array, while the
 * double constructor and getValues share the caller's array.
 */
package app.model;

import java.io.Serializable;

public class FeatureVector implements Serializable {
	
	double [] values;
	
	public FeatureVector(int [] values) {
		
		this.values = new double[values.length];
		
		for (int i = 0; i < this.values.length; i++) {
			this.values[i] = values[i];
		}
		
	}
	
public FeatureVector(float [] values) {
		
		this.values = new double[values.length];
		
		for (int i = 0; i < this.values.length; i++) {
			this.values[i] = values[i];
		}
		
	}
	
public FeatureVector(double [] values) {
	
	this.values = values;
	
}
	
	public double [] getValues() {
		return values;
	}

}

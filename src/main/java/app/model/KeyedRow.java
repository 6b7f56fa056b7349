/*
 * Wraps an edge row with its weight, row[2], as key, so Arrays.sort orders rows by ascending
 * weight.
 */
package app.model;

class KeyedRow implements Comparable {

	double key;
	double [] row;
	final ClusterModel model;
	
	public KeyedRow(ClusterModel model, double []row) {
		this.model = model;
		this.row = row;
		this.key = row[2];
	}

	@Override
	public int compareTo(Object o) {
		
		double a = key;
		double b = ((KeyedRow) o).key;
        return (a < b ? -1 : (a==b ? 0 : 1));
	}
}

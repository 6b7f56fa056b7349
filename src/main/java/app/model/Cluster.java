/*
 * Holds one cluster's data rows, columns, members, links and edges as untyped lists, and sorts
 * clusters by member count, largest first.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Cluster implements Serializable, Comparable {
	
	int size;
	public ArrayList rows = new ArrayList();
	public ArrayList columns = new ArrayList();
	public ArrayList members = new ArrayList();
	public ArrayList links = new ArrayList();
	
	public ArrayList edges = new ArrayList();
	
	public int clusterId = -1;
	public int index = -1;
	
	public String label = new String();
	
	public Cluster() {
		
	}

	
	public Cluster(ArrayList rows, ArrayList columns, ArrayList members, ArrayList links) {
		this.rows = rows;
		this.columns = columns;
		this.members = members;
		this.links = links;
		this.size = members.size();
	}
	
public Cluster(ArrayList rows, ArrayList columns, ArrayList members) {
		
		this.rows = rows;
		this.columns = columns;
		this.members = members;
		this.size = members.size();
	}

public void setEdges(ArrayList edges) {
	this.edges = edges;
 }

public ArrayList getRows() {
	return rows;
}

public void addRow(Object row) {
	rows.add(row);
}

/**
 * size is set only by the constructors that take members, so the no-argument constructor and
 * addRow leave it at 0; sizes 5 and 3 give -1, putting the cluster of 5 first.
 */
@Override
public int compareTo(Object o) {
	
	double a = size;
	double b = ((Cluster) o).size;
	
    return (a > b ? -1 : (a==b ? 0 : 1));
}
}

/*
 * Groups feature vectors into connected components of a graph whose edges are the rows of the
 * model's matrix, each read as [from, to, weight]. buildClusters starts a depth-first walk from
 * each node not yet collected. The walk follows an edge when its weight is at most threshold times
 * the largest weight or, with the three-argument constructor, when the caller's flag for that edge
 * is set. Each component becomes a Cluster of copied vectors and, when row ids are appended, its
 * member record indices. evaluateClusters scores the builder's clusters, either those built or the
 * model's taken at construction, and stores the scores in the model.
 */
package app.model;

import java.util.ArrayList;

import launch.ExperimentData;

public class ClusterBuilder  {

	/**
	 * Node indices of the component being walked, in the order they joined; visit appends to it
	 * and buildClusters empties it between components.
	 */
	private ArrayList currentCluster = new ArrayList();
	private double [][] edges;
	private FeatureVector [] vectors;
	ArrayList[] recordNames;
	ArrayList[] recordIndices;
	private double threshold;
	
	/**
	 * Largest edge weight, found at the start of buildClusters; the cutoff is threshold *
	 * maxDistance, so threshold 0.3 with a largest weight of 10 lets edges up to 3 join.
	 */
	private double maxDistance = 0;
	
	private Cluster[] clusters;
	private ArrayList[] clusterMembers;
	
	private boolean useVisited = false;
	private boolean[] visitedEdges;
	/**
	 * Same array as model.visited, so edges marked during a walk are seen through the model.
	 */
	private boolean[] usedEdges;
	
	private ClusterModel model;
	private ExperimentData data;
	
	public ClusterBuilder(ClusterModel model, ExperimentData data) {
		
		this.model = model;
		edges = model.matrix;
		vectors = model.vectors;
		recordNames = model.rowIds;
		recordIndices = model.colIds;
		clusters = model.clusters;
		threshold = model.threshold;
		usedEdges = model.visited;
		
		this.data = data;
	}

	public ClusterBuilder(ClusterModel model, boolean[] visited, ExperimentData data) {
		
		visitedEdges = visited;
		useVisited = true;
		
		this.model = model;
		edges = model.matrix;
		vectors = model.vectors;
		recordNames = model.rowIds;
		recordIndices = model.colIds;
		clusters = model.clusters;
		// With threshold 0 only edges of weight 0 or below pass the length test, so the walk is
		// driven by the visitedEdges flags.
		threshold = 0;
		
		usedEdges = model.visited;
		
		this.data = data;
	}
	
	public void buildClusters(boolean appendRowId) {
		
		boolean [] visitedFlag = new boolean[vectors.length];
		
		for (int i = 0; i < visitedFlag.length; i++) {
			visitedFlag[i] = false;
		}
		
		ArrayList clusterRows = new ArrayList();
		ArrayList clusterColumns = new ArrayList();
		ArrayList memberLists = new ArrayList();
		ArrayList linkList = new ArrayList();
		
		for (int k = 0; k < edges.length; k++) {
			if (edges[k][2] > maxDistance) maxDistance = edges[k][2];
		}
		
		int maxId = 0;
		for (int i = 0; i < vectors.length; i++) {
			
			// Skips seeds already inside an earlier component; because edges are followed both
			// ways under the same test, each walk collects a whole component.
			if (visitedFlag[i]) continue;
			
			visit(i);
			
			ArrayList rows = new ArrayList();
			ArrayList columns = new ArrayList();
			ArrayList members = new ArrayList();
			ArrayList linkedRows = new ArrayList();
			
			for (int j = 0; j < currentCluster.size(); j++) {
				
				// Each node is collected once: the walk joins no node already collected.
				int index = Integer.valueOf(currentCluster.get(j).toString());
				
				// Without row ids a cluster gets one copied vector per node and its members list
				// stays empty.
				if (!appendRowId) {
					double []values = new double[vectors[index].getValues().length];
					for (int k = 0; k < values.length; k++) {
						values[k] = vectors[index].getValues()[k];
					}
					
					rows.add(values);
				
				} else {
					
					// With row ids a node gets one row per recordNames entry, each the node index
					// followed by a copy of the vector: node 7 with values {0.5, 1.2} gives {7,
					// 0.5, 1.2}. The matching recordIndices entry becomes a member, so that list
					// must be at least as long.
					for (int k = 0; k < recordNames[index].size(); k++) {
					
					double []values = new double[vectors[index].getValues().length + 1];
				
					values[0] = index;
					for (int n = 1; n < values.length; n++) {
						values[n] = vectors[index].getValues()[n-1];
					}
				
				  String name = recordNames[index].get(k).toString();
				
				  String[] fields = name.split(",");
				
				  // With class labels the first comma field of each name must parse as an integer;
				  // the largest sets maxId.
				  if (data.hasClassLabels) {
					  int id = Integer.valueOf(fields[0]);
					  if (id > maxId) maxId = id;
				  }
				  rows.add(values);
				
				  members.add(recordIndices[index].get(k).toString());
				  }
				}
				
				visitedFlag[index] = true;
			}
			
			linkList.add(linkedRows);
			clusterRows.add(rows);
			clusterColumns.add(columns);
			memberLists.add(members);
			
			// Emptied so the next seed starts a fresh component.
			currentCluster.clear();
		}
		
		// Replaces the builder's array; getClusters and evaluateClusters read this one.
		clusters = new Cluster[clusterRows.size()];

		for (int i = 0; i < clusters.length; i++) {
			clusters[i] = new Cluster((ArrayList) clusterRows.get(i), (ArrayList) clusterColumns.get(i), (ArrayList) memberLists.get(i), (ArrayList) linkList.get(i));
			
			if (data.hasClassLabels) {
				clusterMembers = new ArrayList[maxId];
		
				if (!appendRowId) continue;
		
				for (int j = 0; j < clusters[i].columns.size(); j++) {
					String column = clusters[i].columns.get(j).toString();
					String[] fields = column.split(",");
			
					int id = Integer.valueOf(fields[0]);
					
					if (clusterMembers[id-1] == null) {
						clusterMembers[id-1] = new ArrayList();	
					}
					
					clusterMembers[id-1].add(id);
			   }
			}
		}
		
		currentCluster.clear();
	}
	
	/**
	 * Seeds the component with index; expandNeighbours then adds every node reachable through
	 * qualifying edges.
	 */
	private void visit(int index) {
		
		currentCluster.add(index);
		
		expandNeighbours(index, -1);
	}
	
	/**
	 * Each call scans every edge, so a component costs about its node count times the edge count,
	 * and recursion can go as deep as the component is large. parent only skips the edge just
	 * arrived by; the contains checks stop cycles.
	 */
	private boolean expandNeighbours(int index, int parent) {
		
		boolean result = false;
		
		for (int i = 0; i < edges.length; i++) {
			
			// skip the edge back to the parent and edges not touching this node
			if (((int) edges[i][0] == index && (int) edges[i][1] == parent) || 
					((int) edges[i][1] == index && (int) edges[i][0] == parent) ||
					(int) edges[i][0] != index && (int) edges[i][1] != index) continue;
			
			// edge starts at this node: follow it to its end if it is short enough
			if ((int) edges[i][0] == index) {
				// A target already in the component is not added again, which stops cycles.
				if (((edges[i][2] <= threshold * maxDistance) || (useVisited && visitedEdges[i])) && !currentCluster.contains((int) edges[i][1])) {
					currentCluster.add((int) edges[i][1]);
					// Marked in the model's visited array before recursing.
					usedEdges[i] = true;
					
					expandNeighbours((int) edges[i][1], index);
				}
				
			}
			
			// edge ends at this node: follow it to its start if it is short enough
			if ((int) edges[i][1] == index) {
				if (((edges[i][2] <= threshold * maxDistance) || (useVisited && visitedEdges[i])) && !currentCluster.contains((int) edges[i][0])) {
				    currentCluster.add((int) edges[i][0]);
				    usedEdges[i] = true;
					expandNeighbours((int) edges[i][0], index);
				}
				
			}
		}
		
		return result;
	}
	
	/**
	 * appendExtraId takes the reference id from the second comma field of the record name instead
	 * of the first; each member string is a record index into data.records.
	 */
	public void evaluateClusters(boolean appendExtraId) {
		
		int maxId = 0;
		
		for (int i = 0; i < clusters.length; i++) {
			
			
			for (int j = 0; j < clusters[i].members.size(); j++) {
				// This first pass only finds the largest reference id, which sizes the groups.
				String []fields = data.records[Integer.valueOf(clusters[i].members.get(j).toString())].getName().split(",");	
				
				int refId = 0;
				
				if (!appendExtraId) {
					refId = Integer.valueOf(fields[0]);
				} else {
					refId = Integer.valueOf(fields[1]);
				}
				
				if (refId > maxId) maxId = refId;
			}
		
		}
		
		// Sized by the largest id; ids from 1 to maxId map to slots 0..maxId-1, an id with no
		// members to an empty group.
		this.clusterMembers = new ArrayList[maxId];
		for (int i = 0; i < maxId; i++) {
			clusterMembers[i] = new ArrayList();
		}
		
		for (int i = 0; i < clusters.length; i++) {
			
			for (int j = 0; j < clusters[i].members.size(); j++) {
				
				String []fields = data.records[Integer.valueOf(clusters[i].members.get(j).toString())].getName().split(",");	
				
				int refId = 0;
				
				if (!appendExtraId) {
					refId = Integer.valueOf(fields[0]);
				} else {
					refId = Integer.valueOf(fields[1]);
				}
				
				// Later code reads only group sizes, so each entry is just the id; an id below 1
				// would index before slot 0.
				clusterMembers[refId-1].add(refId);
			}
		
		}
		
		// The evaluator reads the same field as the reference groups.
		ClusterEvaluator eval = new ClusterEvaluator(clusterMembers, clusters, data, appendExtraId ? 1 : 0);
		double []res = eval.fScores();
		
		double NMI = eval.normalizedMutualInformation();
		double ARI = eval.adjustedRandIndex();
		
		
		// F, precision and recall come from fScores in that order.
		model.setParameters(res[0], res[1], res[2], NMI, ARI);
	}
	
public Cluster[] getClusters() {
		
		return clusters;
	}
	
}

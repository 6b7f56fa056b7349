/*
 * A vertex record for the linked-list union-find kept by KruskalSolver.
 */
package clustering.mst;

class SetNode {
  int setId;

  int head;

  int next;

  int index;

}

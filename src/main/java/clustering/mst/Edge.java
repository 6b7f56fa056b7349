package clustering.mst;

/**
 * One candidate edge between two point indices. state is -1 when unprocessed, 1 when marked for
 * processing, 2 when accepted into the tree and -2 when rejected.
 */
class Edge {
    short from;

    short to;

    float weight;

    int state;

    int index;

} // end class Edge

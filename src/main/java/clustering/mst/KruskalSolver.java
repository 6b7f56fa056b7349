package clustering.mst;

public class KruskalSolver 
{

    int nodeCount;

    int edgeCount;

    // Next edge to process.
    int cursor;

    int mergeCount;

    int phase;

    SetNode[] nodes = new SetNode[100];

    Edge[] edges = new Edge[200];

    int[] order = new int[200];

   

    void init(float[] w, short[][] vertexIds) {
        // One set node is made per edge weight and one more, which is at least the number of
        // points (two points have one weight). Vertex ids from the endpoints index into this array.
        int nodeCount = w.length + 1;
	    this.nodes = new SetNode[nodeCount];
	    this.edges = new Edge[w.length];
	    this.order = new int[edges.length];
        this.nodeCount = nodeCount;
        
        this.edgeCount = w.length;

        for (int i = 0; i < this.nodeCount; ++i) {
            SetNode t = new SetNode();
            t.index = i;
            this.nodes[i] = t;
        }

        for (int i = 0; i < this.edgeCount; ++i) {
            Edge e = new Edge();
            e.index = i;
            e.from = vertexIds[i][0];
            e.to = vertexIds[i][1];
            e.weight = w[i];
            this.edges[i] = e;
        }

        for (int i = 0; i < this.edgeCount; ++i) {
            edges[i].state = -1;
        }
        reset();

        phase = 2;

        // The phases alternate, so each edge is first marked (state 1) and then settled
        // by mergeEdge. Only mergeEdge advances the cursor.
        while ((this.cursor < this.edgeCount)) {
            if (this.phase == 3) {
                this.mergeEdge();
                this.phase = 2;
            }
            else {
                this.markEdge();
                this.phase = 3;
            }
        }
    }

    void swap(int i, int j) {

        int t = order[i];
        order[i] = order[j];
        order[j] = t;

    }

    int partition(int l, int r) {

        float pivot = edges[order[(r + l) / 2]].weight;

        while (l <= r) {

            while (edges[order[l]].weight < pivot) {

                l++;
            }

            while (edges[order[r]].weight > pivot) {

                r--;
            }

            if (l <= r)
                swap(l++, r--);
        }
        return l;
    }

    /**
     * Hoare-style quicksort on order, keyed by edge weight. Ties may end up in any order.
     */
    void quickSort(int l, int r) {

        if (l < r) {

            int k = partition(l, r);

            quickSort(l, k - 1);

            quickSort(k, r);
        }
    }

    void reset() {
        // Set choice order array to the identity order
        for (int i = 0; i < this.edgeCount; i++) {
            this.order[i] = i;
        }

        for (int i = 0; i < this.edgeCount; ++i) {
            edges[i].state = -1;
        }
        // sort edge order by weight
        quickSort(0, this.edgeCount - 1);
        for (int i = 0; i < this.edgeCount; ++i) {
            this.edges[i].state = -1;
        }
        for (int i = 0; i < this.nodeCount; ++i) {
            this.nodes[i].setId = i;
            this.nodes[i].head = i;
            this.nodes[i].next = -1;
        }
        this.cursor = 0;
        this.mergeCount = 0;
    }

    void markEdge() {
        edges[order[cursor]].state = 1;
    }

    void mergeEdge() {

        // Add the edge unless both ends are already in the same set.

        final short from = edges[order[cursor]].from;
        final short to = edges[order[cursor]].to;

        // Both ends share a set id, so this edge would close a cycle. It is marked -2 and skipped.
        if (nodes[from].setId == nodes[to].setId) {
            edges[order[cursor++]].state = -2;
        } else {
            mergeCount++;
            edges[order[cursor++]].state = 2;
            int i = from;
            // Walks to the tail of from's list and links to's list after it. Every node in to's
            // list then takes from's head and set id, which costs time linear in the size of the
            // absorbed set.
            while (nodes[i].next >= 0) {
                i = nodes[i].next;
            }
            nodes[i].next = nodes[to].head;

            // Merge the two sets
            int h = nodes[from].head;
            int s = nodes[from].setId;
            i = nodes[to].head;

            while (i >= 0) {
                nodes[i].head = h;
                nodes[i].setId = s;
                i = nodes[i].next;
            }

        }
    }
}

/*
 * Pairs a DataRecord with a float score so that natural-order sorting puts the highest scores
 * first.
 */
package app.chart;

import app.model.DataRecord;

class SortEntry implements Comparable {
    float score;
    DataRecord node;
    final ChartRenderer owner;

    public SortEntry(ChartRenderer owner, float score, DataRecord node) {
        this.owner = owner;
        this.score = score;
        this.node = node;
    }

    @Override
    public int compareTo(Object other) {
        double otherScore = ((SortEntry)other).score;
        // Reversed comparison: for scores 0.9 and 0.4 it returns -1, so 0.9 sorts ahead; equal
        // scores return 0.
        return this.score > otherScore ? -1 : (this.score == otherScore ? 0 : 1);
    }
}

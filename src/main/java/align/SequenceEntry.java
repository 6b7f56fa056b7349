/*
 * Carries one cluster row through alignment: its order, the name string that gets rotated, the
 * full comma-separated line and two opaque tags.
 */
package align;

class SequenceEntry implements Comparable
{
	final CyclicAligner aligner;
	int order;
	String line;
	Object tag;
	Object auxTag;
	String name;
	
	public SequenceEntry(CyclicAligner aligner, int order, String name, String line, Object tag, Object auxTag)
	{
		this.aligner = aligner;
		this.order = order;
		this.name = name;
		this.line = line;
		this.tag = tag;
		this.auxTag = auxTag;
	}

	/**
	 * Orders by name length only, shortest first, and equal lengths compare as 0.
	 */
	@Override
	public int compareTo(Object other) {
		double length = ((SequenceEntry) other).name.length();
		if (this.name.length() < length)
			return -1;
		else if (this.name.length() == length)
			return 0;
		else
			return 1;
	}
}

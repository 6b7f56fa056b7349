/*
 * Holds one run's options in public fields: the field initializers give the defaults, and
 * parseArgs overwrites them from command-line flags. Other code reads the fields directly;
 * Run.loadRecords fills columnNames, records, samples and the value range from the data file.
 */
package launch;

import app.model.DataRecord;

/**
 * The settings of one clustering run and the records it works on.
 */
public class ExperimentData {

	/**
	 * Set together with inputPath by the first plain argument; Run.prepare also copies inputPath
	 * into it before loading.
	 */
	public String dataFile = "";
	/**
	 * The -o flag sets this to the same path as outputDir.
	 */
	public String outputFile = "";
	public String outputDir = ".";
	public String inputPath = "";
	/**
	 * Starts null, so Run.prepare always loads on its first call, because a non-null inputPath
	 * never equals null.
	 */
	public String loadedPath;

	/**
	 * With -x, Run.loadRecords swaps rows and columns before reading.
	 */
	public boolean transposed;
	public boolean quiet;
	public boolean accumulate;
	public boolean firstPassMode;
	public boolean laterPassMode;
	public boolean hasClassLabels;
	public boolean sequenceMode;
	public boolean showRanks;
	public boolean useCorrelation;
	public boolean useCosine;
	public boolean gaussian;
	/**
	 * Default on; -square turns it off.
	 */
	public boolean circular = true;

	public int clusterSize = 10;
	public int threadCount = 2;
	/**
	 * The linkage passed to the agglomerative step, set only by -link.
	 */
	public int mode;
	public int numClusters = 2;
	public int iterations = 1000;
	public int gridSize = 0;
	public int maxGridSize = 100;
	public int minGridSize = 30;
	/**
	 * Count of leading cells in each row that loadRecords joins into the record name; the value
	 * cells start here.
	 */
	public int firstColumn = 1;
	public int sampleCount = 10;

	public double threshold = 0.5;
	public double heightScale = 1.5;

	/**
	 * Run.loadRecords sets these and minValue/maxValue to the smallest and largest value it reads.
	 */
	public float rangeMin;
	public float rangeMax;
	public float minValue;
	public float maxValue;

	public String[] columnNames;
	public DataRecord[] records;
	public DataRecord[] samples;

	/**
	 * The first argument not starting with "-" is the input; options with a value take the next
	 * argument.
	 */
	public void parseArgs(String[] args) {

		// Each flag with a value reads args[++i]. A trailing value flag with nothing after it
		// throws ArrayIndexOutOfBoundsException, and a non-numeric value throws
		// NumberFormatException.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];

			if (arg.equals("-o")) {
				outputDir = args[++i];
				outputFile = outputDir;
			} else if (arg.equals("-t")) {
				threshold = Double.valueOf(args[++i]).doubleValue();
			} else if (arg.equals("-e")) {
				clusterSize = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-k")) {
				numClusters = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-p")) {
				threadCount = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-s")) {
				sampleCount = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-g")) {
				gridSize = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-i")) {
				iterations = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-f")) {
				firstColumn = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-link")) {
				laterPassMode = true;
				// -link also turns on laterPassMode. Run.buildModel checks firstPassMode first, so
				// -kmeans wins when both are given.
				mode = Integer.valueOf(args[++i]).intValue();
			} else if (arg.equals("-x")) {
				transposed = true;
			} else if (arg.equals("-a")) {
				accumulate = true;
			} else if (arg.equals("-q")) {
				quiet = true;
			} else if (arg.equals("-gauss")) {
				gaussian = true;
			} else if (arg.equals("-corr")) {
				useCorrelation = true;
			} else if (arg.equals("-cos")) {
				useCosine = true;
			} else if (arg.equals("-square")) {
				circular = false;
			} else if (arg.equals("-seq")) {
				sequenceMode = true;
			} else if (arg.equals("-kmeans")) {
				firstPassMode = true;
			} else if (!arg.startsWith("-") && inputPath.length() == 0) {
				inputPath = arg;
				dataFile = arg;
			}
		}
	}

	/**
	 * The settings that shape a result, e.g. "t=0.5 e=10 s=10".
	 */
	public String getSettingsLabel() {

		return "t=" + threshold + " e=" + clusterSize + " s=" + sampleCount;
	}
}

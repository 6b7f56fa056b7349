/*
 * Benchmarks every entry of the directory named by args[0]: from each it reads fileLimit result
 * files, builds and scores one model per file, and clusters each group of clusterSize models into
 * an ensemble that is scored as well. Scores go into grid, one row per entry and one column per
 * group, whose cells hold every single-file result plus the ensemble result. processFiles splits
 * the entries over threads that start FileRangeTask. writeReport runs only after those threads are
 * joined and turns the grid into tab-separated tables. The static passIndex and fileLimit are read
 * by the instance methods, so main sets them before the grid is used.
 */
package launch;

import app.chart.ChartFrame;
import clustering.Clusterer;
import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.FeatureVector;
import app.model.ResultHolder;
import app.model.RuleMetrics;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class runBM {


    /**
     * Row index is the entry's position in the root listing; column index is the group number,
     * counting clusterSize files per group.
     */
    private ResultHolder[][] grid;
    /**
     * Counts main's passes; it picks flags in applyPassSettings and prefixes the report file
     * names.
     */
    private static int passIndex = 0;
    private static int fileLimit = 0;

    public static void main(String[] args) {

        // passIndex starts at 0 and is raised after the pass, so this body runs once with
        // passIndex 0.
        while (passIndex < 1) {

            ExperimentData settings = new ExperimentData();
            settings.parseArgs(args);
            // Set after parseArgs so no argument can turn quiet output off.
            settings.quiet = true;

            // args[0] must be a directory, as listFiles returns null otherwise and files.length
            // then fails.
            File[] files = new File(args[0]).listFiles();

            runBM batch = new runBM();

            ExperimentData adjSettings = batch.applyPassSettings(settings);

            fileLimit = 2800;
            // fileLimit must be set before this line. For clusterSize 100 there are 2800/100 = 28
            // columns; for 300 there are ceil(9.33) = 10, the last holding 100 files.
            batch.grid = new ResultHolder[files.length][(int) Math.ceil((double)fileLimit/adjSettings.clusterSize)];

            // processFiles joins every thread before returning, so writeReport reads a finished
            // grid.
            batch.processFiles(files, adjSettings, args);
            batch.writeReport(adjSettings);

            passIndex++;
        }
    }

    /**
     * Thread i gets entries i*n/t up to (i+1)*n/t; for 10 entries and 3 threads the ranges are
     * 0-3, 3-6 and 6-10, covering each entry once.
     */
    private void processFiles(File[] files, ExperimentData settings, String[] args) {

        Thread[] threads = new Thread[settings.threadCount];

        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(new FileRangeTask(this, args, i * files.length / threads.length, ((i + 1) * files.length) / threads.length, files));
            threads[i].start();
        }

        try {
            for (int i = 0; i < threads.length; i++) {
                threads[i].join();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Fills grid row row from the files in inputDir; col moves on each time a group of clusterSize
     * models has been clustered.
     */
    void processFolder(File inputDir, ExperimentData settings, int row) {
        File[] files = inputDir.listFiles();
        System.out.println(inputDir.toString());

        ArrayList bins = new ArrayList<ClusterModel>();
        int col = 0;

        // Holds the name from the last "Input File" line seen, so a file without one keeps the
        // previous file's name.
        String name = new String();
        // Always reads fileLimit files; a folder with fewer entries, like a file that can't be
        // read, ends the run with an error.
        if (files.length < fileLimit) {
            System.err.println(inputDir + " holds " + files.length + " files, fewer than " + fileLimit);
            System.exit(1);
        }
        for (int i = 0; i < fileLimit; i++) {
            try (BufferedReader reader = new BufferedReader(new FileReader(files[i]))) {

                String line = new String();
                ArrayList coord = new ArrayList<FeatureVector>();
                ArrayList nameLists = new ArrayList<ArrayList<String>>();
                ArrayList indexLists = new ArrayList<ArrayList<String>>();

                int recordCount = 0;

                while ((line = reader.readLine()) != null) {
                    if (line.length() != 0) {

                    StringTokenizer st = new StringTokenizer(line);
                    // The third token is the input path; clusterAndRecord reads it back from
                    // settings to name its result.
                    if (st.nextToken().equals("Input") && st.hasMoreTokens() && st.nextToken().equals("File")) {
                        settings.inputPath = st.nextToken();
                        name = extractName(settings.inputPath);
                    }

                    // After the "#N" marker the file holds three sections in order: tab-separated
                    // coordinate pairs up to "#L", record names up to "#I", then record indices to
                    // the end of file.
                    if (line.equals("#N")) {
                        // The "#L" and "#I" markers must be present, as readLine gives null at end
                        // of file and the equals call on it then throws.
                        line = reader.readLine();
                        while (!line.equals("#L")) {
                            StringTokenizer st1 = new StringTokenizer(line, "\t");
                            // Each coordinate line needs at least two tab-separated numbers; any
                            // further tokens are ignored.
                            double pos1 = Double.valueOf(st1.nextToken());
                            double pos2 = Double.valueOf(st1.nextToken());
                            double points[] = {pos1, pos2};
                            coord.add(new FeatureVector(points));
                            line = reader.readLine();
                        }
                        line = reader.readLine();

                        while (!line.equals("#I")) {
                            StringTokenizer st1 = new StringTokenizer(line, "\t");
                            ArrayList<String> names = new ArrayList<String>();
                            // recordCount counts every name over all nodes, not the number of lines.
                            recordCount += st1.countTokens();
                            while (st1.hasMoreTokens()) {
                                names.add(st1.nextToken());
                            }
                            nameLists.add(names);
                            line = reader.readLine();
                        }

                        line = reader.readLine();
                        while (line != null) {
                            StringTokenizer st1 = new StringTokenizer(line, "\t");
                            ArrayList<String> indices = new ArrayList<String>();
                            while (st1.hasMoreTokens()) {
                                indices.add(st1.nextToken());
                            }
                            indexLists.add(indices);
                            line = reader.readLine();
                        }
                    }

                }
            }

                FeatureVector[] vectors = new FeatureVector[coord.size()];
                for (int p = 0; p < vectors.length; p++) {
                    vectors[p] = (FeatureVector) coord.get(p);
                }

                ArrayList[] nodeNames = new ArrayList[nameLists.size()];
                ArrayList[] nodeIndices = new ArrayList[indexLists.size()];
                // Sized by nameLists but also indexes indexLists, so both sections must have the
                // same number of lines.
                for (int x = 0; x < nodeNames.length; x++) {
                    nodeNames[x] = (ArrayList<String>) nameLists.get(x);
                    nodeIndices[x] = (ArrayList<String>) indexLists.get(x);
                }

                ClusterModel bin = new ClusterModel(vectors, nodeNames, nodeIndices, recordCount);
                Run runner = new Run();
                settings.loadedPath = runner.prepare(settings);

                // Adds this file's model to bins and records its single-model score in the current
                // cell.
                bins = clusterAndRecord(bin, settings, row, col, bins);

                // With clusterSize 100 this holds after files 100, 200 and so on, and the group's
                // ensemble becomes the cell's best.
                if (bins.size() == settings.clusterSize) {

                    Clusterer clusterer = new Clusterer(bins, true, 0, (settings.firstPassMode||settings.laterPassMode)?false:true, settings, new ChartFrame());
                    ClusterModel cluster = clusterer.cluster();
                    ClusterBuilder builder = new ClusterBuilder(cluster, settings);
                    builder.evaluateClusters(false);
                    grid[row][col].setBest(cluster.fMeasure, cluster.precision, cluster.recall,
                            cluster.nmi, settings.getSettingsLabel(), name);

                    // Past the last column col stays put, so any files after that add to the last
                    // cell.
                    if (col + 1 < grid[0].length) {
                        col++;
                        grid[row][col] = new ResultHolder();
                    }

                    bins = new ArrayList<ClusterModel>();
                }


            } catch (IOException e) {
                e.printStackTrace();
                System.exit(1);
            }
        }


        // Scores a group left short when clusterSize doesn't divide fileLimit, e.g. the last 100
        // files when clusterSize is 300.
        if (bins.size() > 0) {

            ClusterModel cluster = settings.clusterSize > 1 ? new Clusterer(bins, true, 0, (settings.firstPassMode||settings.laterPassMode)?false:true, settings, new ChartFrame()).cluster() : new ClusterModel();
            if (settings.clusterSize > 1) {
                ClusterBuilder builder = new ClusterBuilder(cluster, settings);
                builder.evaluateClusters(false);
            }

            grid[row][col].setBest(cluster.fMeasure, cluster.precision, cluster.recall, cluster.nmi, settings.getSettingsLabel(), name);

        }
    }


    /**
     * Each pass after the first sets its own flags, and passes 2 to 5 also set mode 1 to 4; with
     * passIndex 0, the only pass main runs, no branch applies and settings come back as passed in.
     */
    private ExperimentData applyPassSettings(ExperimentData settings) {

           if (passIndex == 1) {
               settings.firstPassMode=true;
           } if (passIndex > 1) {
               settings.laterPassMode = true;
           }
           if (passIndex==2) {
               settings.mode=1;
           }
            if (passIndex==3) {
               settings.mode=2;
           }
             if (passIndex==4) {
               settings.mode=3;
           }
            if (passIndex==5) {
               settings.mode=4;
           }

        return settings;
    }


    /**
     * Turns one file's model into the weight array and record text that buildModel takes, scores
     * the result, adds it to the cell at row and col and appends it to bins.
     */
    private ArrayList clusterAndRecord(ClusterModel bin, ExperimentData settings, int row, int col, ArrayList bins) {

        String name = extractName(settings.inputPath);

        Run runner = new Run();

        // The cell's holder gathers the result of every file of its group.
        if (grid[row][col] == null) grid[row][col] = new ResultHolder();

        // each vector is repeated four times with weight 1
        float[][] weights = new float[bin.vectors.length * 4][3];
        // shift indexes the source vector while i moves in steps of four, so with 3 vectors rows
        // 0-3 copy vector 0, 4-7 vector 1 and 8-11 vector 2.
        int shift = 0;

        for (int i = 0; i < weights.length; ) {

            for (int j = 0; j < 4; j++) {
                weights[i + j][0] = (float) bin.vectors[shift].getValues()[0];
                weights[i + j][1] = (float) bin.vectors[shift].getValues()[1];
                weights[i + j][2] = 1;
            }
            i += 4;
            shift++;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(bin.getRecordCount() + "\n");

        for (int i = 0; i < bin.rowIds.length; i++) {
            for (int j = 0; j < bin.rowIds[i].size(); j++) {

                // One line per id: row id, set index i, three fixed 100 values, matching column id
                // parsed as an integer, and 0; the first line holds the record count.
                sb.append(bin.rowIds[i].get(j).toString() + " " + i + " 100 100 100 " + Integer.valueOf(bin.colIds[i].get(j).toString()) + " 0\n");
            }
        }

        ClusterModel cluster = runner.buildModel(settings, weights, sb.toString());

        bins.add(cluster);

        ClusterBuilder builder = new ClusterBuilder(cluster, settings);

        // Clusters are built only when neither pass-mode flag is set, but every model is
        // evaluated.
        if (!(settings.firstPassMode||settings.laterPassMode)){
                   builder.buildClusters(true);
        }


        builder.evaluateClusters(false);

        grid[row][col].addResult(cluster.fMeasure, cluster.precision, cluster.recall, cluster.nmi, settings.getSettingsLabel(), name);


        return bins;
    }


    /**
     * Keeps the part after the last backslash, then after the last slash, then before the first
     * dot, so "C:\data\set1.res.txt" gives "set1".
     */
    private String extractName(String input) {

        StringTokenizer strT = new StringTokenizer(input, "\\");
        while (strT.hasMoreTokens()) {
            input = strT.nextToken();
        }

        String[] arg = input.split("/");
        String inputLocal = arg[arg.length - 1];

        strT = new StringTokenizer(inputLocal, ".");

        // A name made only of dots, or an empty one, leaves no token and nextToken throws.
        return strT.nextToken();
    }


    /**
     * Writes "<passIndex>Singletons.txt" and "<passIndex>Ensemble.txt" in outputDir, each with an
     * F-measure, precision, recall and NMI table; every grid cell must have been created by then.
     */
    private void writeReport(ExperimentData settings) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(settings.outputDir + File.separator + passIndex + "Singletons.txt")));
             DataOutputStream hyper = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(settings.outputDir + File.separator + passIndex + "Ensemble.txt")))) {

            settings.inputPath = "Batch Benchmarking";

            out.writeBytes("\nF-measure:\n");
            hyper.writeBytes("\nF-measure:\n");
            for (int i = 0; i < grid.length; i++) {
                // Header: one label per grid row, taken from the best result of its first column.
                out.writeBytes(grid[i][0].getBest().getLabel() + "\t");
                hyper.writeBytes(grid[i][0].getBest().getLabel() + "\t");
            }
            out.writeBytes("\n");
            hyper.writeBytes("\n");
            // Ensemble table: one line per group, one column per grid row, showing the cell's best
            // value.
            for (int i = 0; i < grid[0].length; i++) {
                for (int j = 0; j < grid.length; j++) {
                    hyper.writeBytes(grid[j][i].getBest().getFMeasure() + "\t");
                }
                hyper.writeBytes("\n");
            }
            // Singleton table: one line per file of each group, row 0's result count setting how
            // many lines, so rows with more results drop the extra and rows with fewer leave gaps
            // at the line's end.
            for (int i = 0; i < grid[0].length; i++) {
                for (int k = 0; k < grid[0][i].getResults().size(); k++) {
                    for (int j = 0; j < grid.length; j++) {
                        ArrayList list = grid[j][i].getResults();
                        if (list.size() > k) {
                            RuleMetrics metr = (RuleMetrics) list.get(k);
                            out.writeBytes(metr.getFMeasure() + "\t");
                        }
                    }
                    out.writeBytes("\n");
                }
            }


            // The precision, recall and NMI sections repeat the F-measure layout, each with its
            // own getter.
            out.writeBytes("\n\n\nPrecision:\n");
            hyper.writeBytes("\n\n\nPrecision:\n");
            for (int i = 0; i < grid.length; i++) {
                out.writeBytes(grid[i][0].getBest().getLabel() + "\t");
                hyper.writeBytes(grid[i][0].getBest().getLabel() + "\t");
            }
            out.writeBytes("\n");
            hyper.writeBytes("\n");
            for (int i = 0; i < grid[0].length; i++) {
                for (int j = 0; j < grid.length; j++) {
                    hyper.writeBytes(grid[j][i].getBest().getPrecision() + "\t");
                }
                hyper.writeBytes("\n");
            }
            for (int i = 0; i < grid[0].length; i++) {
                for (int k = 0; k < grid[0][i].getResults().size(); k++) {
                    for (int j = 0; j < grid.length; j++) {
                        ArrayList list = grid[j][i].getResults();
                        if (list.size() > k) {
                            RuleMetrics metr = (RuleMetrics) list.get(k);
                            out.writeBytes(metr.getPrecision() + "\t");
                        }
                    }
                    out.writeBytes("\n");
                }
            }


            out.writeBytes("\n\n\nRecall:\n");
            hyper.writeBytes("\n\n\nRecall:\n");
            for (int i = 0; i < grid.length; i++) {
                out.writeBytes(grid[i][0].getBest().getLabel() + "\t");
                hyper.writeBytes(grid[i][0].getBest().getLabel() + "\t");
            }
            out.writeBytes("\n");
            hyper.writeBytes("\n");
            for (int i = 0; i < grid[0].length; i++) {
                for (int j = 0; j < grid.length; j++) {
                    hyper.writeBytes(grid[j][i].getBest().getRecall() + "\t");
                }
                hyper.writeBytes("\n");
            }
            for (int i = 0; i < grid[0].length; i++) {
                for (int k = 0; k < grid[0][i].getResults().size(); k++) {
                    for (int j = 0; j < grid.length; j++) {
                        ArrayList list = grid[j][i].getResults();
                        if (list.size() > k) {
                            RuleMetrics metr = (RuleMetrics) list.get(k);
                            out.writeBytes(metr.getRecall() + "\t");
                        }
                    }
                    out.writeBytes("\n");
                }
            }


            out.writeBytes("\n\n\nNMI:\n");
            hyper.writeBytes("\n\n\nNMI:\n");
            for (int i = 0; i < grid.length; i++) {
                out.writeBytes(grid[i][0].getBest().getLabel() + "\t");
                hyper.writeBytes(grid[i][0].getBest().getLabel() + "\t");
            }
            out.writeBytes("\n");
            hyper.writeBytes("\n");
            for (int i = 0; i < grid[0].length; i++) {
                for (int j = 0; j < grid.length; j++) {
                    hyper.writeBytes(grid[j][i].getBest().getNmi() + "\t");
                }
                hyper.writeBytes("\n");
            }
            for (int i = 0; i < grid[0].length; i++) {
                for (int k = 0; k < grid[0][i].getResults().size(); k++) {
                    for (int j = 0; j < grid.length; j++) {
                        ArrayList list = grid[j][i].getResults();
                        if (list.size() > k) {
                            RuleMetrics metr = (RuleMetrics) list.get(k);
                            out.writeBytes(metr.getNmi() + "\t");
                        }
                    }
                    out.writeBytes("\n");
                }
            }


        } catch (IOException e) {
            //error writing out results
            throw new RuntimeException(e);
        }
    }


}

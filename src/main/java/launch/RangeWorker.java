/*
 * Runs the iterations from start up to end, one model per iteration. Each iteration reads data
 * through the shared Run, builds a ClusterModel and appends it, or a "1" marker, to
 * runner.results. It also advances the Run's processed count and progress bar, so it writes to
 * state held by the Run rather than by the worker.
 */
package launch;

import app.model.ClusterModel;

public class RangeWorker implements Runnable {
    ExperimentData settings;
    int start;
    int end;
    final Run runner;

    public RangeWorker(Run run, ExperimentData settings, int start, int end) {
        runner = run;
        this.settings = settings;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        while (start < end) {
            try {
                Object[] data = runner.readData(settings);

                float[][] weights = (float[][]) data[0];
                String sensors = data[1].toString();

                ClusterModel model = runner.buildModel(settings, weights, sensors);

                // start is this worker's own iteration index, so only models built at indices
                // below 10 keep their weights.
                if (start>=10){
                    model.weights=null;
                }

                if (!settings.accumulate) {
                    runner.results.add(model);
                } else {
                    // In accumulate mode only the first model is stored; later iterations add "1"
                    // so the list size still counts models for recordModel.
                    if (runner.results.size()==0){
                    runner.results.add(model);}
                    else runner.results.add("1");

                    runner.recordModel(model, runner.results.size(), settings);
                }

                if (!settings.quiet && settings.clusterSize > 1) {
                    // The step is clusterSize/10.0, so for clusterSize 50 a star prints at
                    // processed 0, 5, 10 and so on, about ten times in all.
                    if (  Math.floor(runner.processed++ % (settings.clusterSize/10.0)) == 0 ) {
                        System.out.print("*");
                        int current = runner.progress.bar.getValue();
                        runner.progress.bar.setValue( current + 10 );
                        runner.progressSteps++;
                    }
                }
            } catch (Exception e) {
                // Any failure but a cancel is shown and ends the run without a result, as a
                // cancel does, so the caller is not handed a consensus of fewer models.
                if (!"cancelled".equals(e.getMessage())) {
                    e.printStackTrace();
                    runner.cancel();
                }
            }
            start++;
        }
    }
}

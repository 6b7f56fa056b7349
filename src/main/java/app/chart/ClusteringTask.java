/*
 * Runs one clustering pass and, when it yields results, loads them into the panel's controls. run
 * creates a fresh ExperimentData, starts a one-second Swing timer whose ElapsedTimerAction updates
 * the time label, copies the panel settings and file fields into the experiment, then calls
 * Run.cluster. On success it fills the row combo, tree, layout, summary table and threshold
 * slider; otherwise it clears results and resets the time label. cancel forwards to the Run
 * instance, so it needs run to have created that instance first.
 */
package app.chart;

import java.util.Arrays;

import javax.swing.Timer;
import javax.swing.tree.DefaultTreeModel;

import app.model.ClusterModel;
import launch.ExperimentData;
import launch.Run;

class ClusteringTask implements Runnable{
  final ExplorerPanel owner;
  ExplorerPanel frame;
  Run runner;
  public ClusteringTask(ExplorerPanel o,ExplorerPanel frame){
    owner=o;
    this.frame=frame;
  }
  public void run(){
    owner.experiment=new ExperimentData();
    owner.timeLabel.setText("00:00:00");
    long start=System.currentTimeMillis();
    ElapsedTimerAction elapsedTimerAction=new ElapsedTimerAction(this,start);
    // The timer is kept on the panel so other code can reach it; nothing in this method stops it.
    owner.elapsedTimer=new Timer(1000,elapsedTimerAction);
    owner.elapsedTimer.start();
    owner.cancelButton.setEnabled(true);
    owner.runButton.setEnabled(true);
    owner.runButton.setText("Clustering");
    owner.stopButton.setEnabled(true);
    runner=new Run();
    // applySettings runs first, so dataFile, outputFile and transposed always end up taken from
    // the text fields and the transpose box.
    owner.applySettings(owner.experiment);
    owner.experiment.dataFile=owner.dataField.getText();
    owner.experiment.outputFile=owner.outputField.getText();
    owner.experiment.transposed=owner.transposeBox.isSelected();
    ClusterModel results=runner.cluster(owner.experiment,true,frame);
    if(results!=null&&owner.experiment.records!=null){
      owner.clusters=results.clusters;
      owner.minField.setText(owner.numberFormat.format(frame.experiment.minValue));
      owner.maxField.setText(owner.numberFormat.format(frame.experiment.maxValue));
      frame.saveMenuItem.setEnabled(true);
      frame.exportMenuItem.setEnabled(true);
      frame.setClusterModel(owner.clusters);
      String[] sortedNames=new String[owner.experiment.records.length];
      for(int i=0;i<owner.experiment.records.length;i++)sortedNames[i]=owner.experiment.records[i].getName();
      Arrays.sort(sortedNames);
      owner.rowCombo.removeAllItems();
      for(int i=0;i<sortedNames.length;i++)if(sortedNames[i].length()>0)owner.rowCombo.addItem(sortedNames[i]);
      frame.tree.setModel(new DefaultTreeModel(owner.rootNode));
      owner.updateLayout();
      // savedWidth holds the width before updateWidth, so the frame grows only by the gain: panel
      // 800, scroll 200 to 260, frame 900 gives max(860, 900) = 900.
      owner.savedWidth=owner.rowScroll.getWidth();
      owner.updateWidth();
      frame.setSize(Math.max(owner.panelWidth+Math.max(0,owner.rowScroll.getWidth()-owner.savedWidth),frame.getWidth()),frame.getHeight());
      if(owner.panelWidth<frame.getWidth())owner.panelWidth=frame.getWidth();
      owner.clearResults();
      owner.tabs.setSelectedIndex(1);
      // Splits the chart width over the value count plus 5, with a floor of 1: a 600-pixel view
      // with 25 values gives 600/30 = 20.
      owner.columnWidth=Math.max(1,owner.chartScroll.getWidth()/(5+owner.experiment.records[0].getValues().length));
      owner.chartView.repaint();
      owner.chartScroll.repaint();
      // Rows 0 to 2 are always filled; rows 3 and 4 hold the edge and node entries only when
      // edgesBox is selected, and are blanked otherwise.
      owner.summaryTable.getModel().setValueAt("Summary",0,0);
      owner.summaryTable.getModel().setValueAt("html",0,1);
      owner.summaryTable.getModel().setValueAt("Clusters",1,0);
      owner.summaryTable.getModel().setValueAt("html",1,1);
      owner.summaryTable.getModel().setValueAt("Clusters",2,0);
      owner.summaryTable.getModel().setValueAt("text",2,1);
      if(ExplorerPanel.edgesBox.isSelected()){
        owner.summaryTable.getModel().setValueAt("Edges",3,0);
        owner.summaryTable.getModel().setValueAt("text",3,1);
        owner.summaryTable.getModel().setValueAt("Nodes",4,0);
        owner.summaryTable.getModel().setValueAt("text",4,1);
      }else{
        owner.summaryTable.getModel().setValueAt("",3,0);
        owner.summaryTable.getModel().setValueAt("",3,1);
        owner.summaryTable.getModel().setValueAt("",4,0);
        owner.summaryTable.getModel().setValueAt("",4,1);
      }
      owner.summaryTable.doLayout();
      if(ExplorerPanel.edgesBox.isSelected()){
        // Slider position 100 pairs with threshold 1.000 and 71 with .500; the slider moves only
        // when it sits on the other mode's default, so a value the user chose is kept.
        if(owner.slider.getModel().getValue()==71){
          owner.slider.setValue(100);
          owner.thresholdField.setText("1.000");
        }
      }else{
        if(owner.slider.getModel().getValue()==100){
          owner.slider.setValue(71);
          owner.thresholdField.setText(".500");
        }
      }
      // The text must parse as a double, since the static renderer threshold is read from it.
      ChartRenderer.threshold=Double.valueOf(owner.thresholdField.getText());
    }else{
      owner.clearResults();
      owner.timeLabel.setText("00:00:00");
    }
  }
  public void cancel(){
    runner.cancel();
  }
}

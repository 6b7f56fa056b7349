/*
 * Renders the item subset into the panel's chart scroll pane in the panel's current mode. run
 * reads the range settings, builds a ChartRenderer sized to the pane, and draws a heatmap or line
 * chart, or for mode 1 builds a name and confidence table instead. The loop body runs at most once
 * because it sets stopped at its end; cancel sets stopped and resets the time label, so a run
 * started after cancel skips the loop entirely.
 */
package app.chart;

import javax.swing.JTable;

import app.model.DataRecord;

class ResultsRefreshTask implements Runnable{
  final ExplorerPanel owner;
  boolean stopped;
  boolean clustered;
  DataRecord[] items;
  public ResultsRefreshTask(ExplorerPanel o,DataRecord[] subset,boolean clustered){
    owner=o;
    stopped=false;
    items=subset;
    this.clustered=clustered;
  }
  public void run(){
    owner.prepare();
    ChartRenderer renderer=null;
    JTable displayTable;
    boolean threadSkip=false;
    // A min or max field that is not a number leaves the range to the data, as without a fixed range.
    boolean fixed=owner.fixedRangeBox.isSelected();
    float min=0,max=0;
    try{min=Float.valueOf(owner.minField.getText()).floatValue();max=Float.valueOf(owner.maxField.getText()).floatValue();}catch(NumberFormatException e){fixed=false;}
    // Drawing is skipped when more threads are active than at the last chart draw, but only for
    // 5000 or more items; 4999 items always draw.
    if(Thread.activeCount()>owner.lastThreadCount)threadSkip=true;
    if(items.length<5000)threadSkip=false;
    displayTable=new JTable(items.length+1,2);
    for(;!stopped;){
      renderer=new ChartRenderer(owner.experiment);
      // The renderer is 20 pixels smaller than the scroll pane each way, so an 800x600 pane gives
      // 780x580.
      renderer.setSize(owner.chartScroll.getWidth()-20,owner.chartScroll.getHeight()-20);
      if(!threadSkip)
      switch(owner.mode){
        case 1:
          String[][] table=new String[items.length][2];
          for(int r=0;r<items.length;r++){
            table[r][0]=items[r].getName();
            table[r][1]=String.valueOf(items[r].getRank());
          }
          displayTable=new JTable(table,new Object[]{"Name","Confidence"});
        break;
        case 2:
          renderer.drawHeatmap(items,owner.mode,owner.columnWidth,!owner.hideConfidenceBox.isSelected(),true,owner.dataRangeBox.isSelected(),owner.orderColumnsBox.isSelected(),null,fixed,min,max);
        break;
        case 3:
          renderer.drawHeatmap(items,owner.mode,owner.columnWidth,!owner.hideConfidenceBox.isSelected(),true,owner.dataRangeBox.isSelected(),owner.orderColumnsBox.isSelected(),null,fixed,min,max);
        break;
        case 4:
          renderer.drawHeatmap(items,owner.mode,owner.columnWidth,!owner.hideConfidenceBox.isSelected(),true,owner.dataRangeBox.isSelected(),owner.orderColumnsBox.isSelected(),null,fixed,min,max);
        break;
        case 5:
          renderer.drawLines(items,owner.columnWidth,true,owner.axisBox.isSelected(),owner.axisLevels,owner.labelPrecision,owner.meanOnlyBox.isSelected(),owner.dataRangeBox.isSelected());
        break;
        case 7:
          renderer.drawLines(items,owner.columnWidth,false,owner.axisBox.isSelected(),owner.axisLevels,owner.labelPrecision,owner.meanOnlyBox.isSelected(),owner.dataRangeBox.isSelected());
        break;
        case 9:
          renderer.drawHeatmap(items,owner.mode,owner.columnWidth,!owner.hideConfidenceBox.isSelected(),true,owner.dataRangeBox.isSelected(),owner.orderColumnsBox.isSelected(),owner.labelName,fixed,min,max);
        break;
      }
      // Only chart modes clear pending and record the thread count that later runs compare
      // against.
      if(owner.mode!=1){
        owner.pending=false;
        owner.lastThreadCount=Thread.activeCount();
        if(!threadSkip){
          owner.chartView.setRenderer(renderer);
          owner.chartView.repaint();
        }
      }
      owner.chartScroll.repaint();
      if(!threadSkip){
        if(owner.mode!=1)owner.chartScroll.setViewportView(owner.chartView);
        else owner.chartScroll.setViewportView(displayTable);
      }
      owner.chartScroll.repaint();
      // The image is taken from the new renderer in every mode, even when nothing was drawn on it.
      owner.image=renderer.image;
      stopped=true;
    }
  }
  public void cancel(){
    stopped=true;
    owner.timeLabel.setText("00:00:00");
  }
}

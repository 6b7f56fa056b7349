/*
 * Writes a seeded file of three labelled classes, opens an ExplorerPanel on it and calls its
 * handlers directly, mostly with null events. run() starts a clustering run and waits for the task
 * and render threads before the assertions read the panel's fields. close() puts back the static
 * ChartRenderer flags and the static edgesBox, because these outlive each panel and would leak
 * into later tests.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.model.ClusterModel;
import app.model.DataRecord;

/**
 * Drives the window through its handlers over a data file of three well-separated classes.
 */
public class ExplorerPanelTest{
  /**
   * Each test gets a new folder, deleted afterwards, so data.txt and the saved files never clash
   * between tests.
   */
  @Rule public TemporaryFolder folder=new TemporaryFolder();
  ExplorerPanel panel;
  File data;

  @Before public void open() throws Exception{
    // 3 classes of 10 records, 4 values each, centred 20 apart.
    data=folder.newFile("data.txt");
    PrintWriter w=new PrintWriter(data);
    w.println("name\tc1\tc2\tc3\tc4");
    // Fixed seed, so every run sees the same values.
    Random r=new Random(1);
    for(int g=1;g<=3;g++)for(int i=0;i<10;i++){
      // The first name field is the class number 1 to 3, so Run.loadRecords marks the data as
      // labelled and the result is scored.
      w.print(g+",x"+i);
      // Even columns are centred at g*10 and odd ones at -g*10, so class 2 is near
      // (20,-20,20,-20). Next classes differ by 10 in each of four columns, sqrt(4*100) = 20
      // apart.
      for(int j=0;j<4;j++)w.print("\t"+(g*(j%2==0?10:-10)+r.nextGaussian()));
      w.println();
    }
    w.close();
    panel=new ExplorerPanel();
    panel.setVisible(true);
    panel.dataField.setText(data.getPath());
    // Calls the focus-lost handler directly, with a null event, so the panel picks up the new
    // path.
    panel.nameFieldFocusLost(null);
    // Parsed by ExperimentData.parseArgs as 5 models (-e) on 2 threads (-p) with 200 iterations
    // each (-i).
    panel.optionsField.setText("-e 5 -p 2 -i 200");
  }

  @After public void close(){
    panel.dispose();
    // These values are the defaults that resetPressed must restore (see the reset test).
    ChartRenderer.transparent=true;
    ChartRenderer.useFixedScale=false;
    ChartRenderer.showLabels=true;
    ChartRenderer.showRowLabels=true;
    ChartRenderer.rainbow=false;
    // saveAndExportWriteTheirFiles turns this on before its run.
    ExplorerPanel.edgesBox.setSelected(false);
  }

  void run() throws Exception{
    panel.runActionPerformed(null);
    // Waits at most two minutes, so a stuck run fails the assertions below instead of hanging.
    panel.taskThread.join(120000);
    drawn();
  }
  void drawn() throws Exception{
    // No render thread exists before anything has been drawn.
    if(panel.renderThread!=null)panel.renderThread.join(30000);
    // Lays out the scroll pane on the event thread and waits, so sizes read afterwards are
    // current.
    SwingUtilities.invokeAndWait(() -> panel.chartScroll.validate());
  }
  void select(int... c) throws Exception{
    TreePath[] p=new TreePath[c.length];
    // Child i of rootNode is cluster i; the first test checks that the counts match.
    for(int i=0;i<c.length;i++)p[i]=new TreePath(((DefaultMutableTreeNode)panel.rootNode.getChildAt(c[i])).getPath());
    panel.tree.setSelectionPaths(p);
    drawn();
  }
  static MouseEvent press(Component c,int x,int y){
    // A single press at (x,y) with no modifiers and no popup trigger.
    return new MouseEvent(c,MouseEvent.MOUSE_PRESSED,0,0,x,y,1,false);
  }
  static String cls(DataRecord r){
    return r.getName().split(",")[0];
  }
  int members(){
    int n=0;
    // Sums cluster sizes; 30 means the clusters together hold as many entries as the file has
    // records.
    for(int i=0;i<panel.clusters.length;i++)n+=panel.clusters[i].members.size();
    return n;
  }

  @Test public void runFillsTreeSummaryAndComboAndSelectionDraws() throws Exception{
    run();
    // The output base is the data path without ".txt".
    assertEquals(data.getPath().replace(".txt",""),panel.outputField.getText());
    assertTrue(panel.clusters.length>1);
    assertEquals(panel.clusters.length,panel.rootNode.getChildCount());
    assertEquals(30,members());
    // well-separated classes are never mixed
    for(int i=0;i<panel.clusters.length;i++){
      DataRecord[] r=panel.records(new int[]{i});
      for(int j=0;j<r.length;j++)assertEquals(cls(r[0]),cls(r[j]));
    }
    // One entry per record, in file order.
    assertEquals(30,panel.rowCombo.getItemCount());
    assertEquals("1,x0",panel.rowCombo.getItemAt(0));
    // Rows 3 and 4 stay empty while edgesBox is off; with it on they read Edges and Nodes.
    String[][] rows={{"Summary","html"},{"Clusters","html"},{"Clusters","text"},{"",""},{"",""}};
    for(int i=0;i<5;i++)for(int j=0;j<2;j++)assertEquals(rows[i][j],panel.summaryTable.getValueAt(i,j));
    assertEquals(1,panel.tabs.getSelectedIndex());
    assertFalse(panel.elapsedTimer.isRunning());

    select(0);
    assertEquals(panel.clusters[0].members.size(),panel.shown.length);
    assertSame(panel.chartView,panel.chartScroll.getViewport().getView());
    assertTrue(panel.image.getWidth()>1);
    panel.expandActionPerformed(null);
    assertTrue(panel.tree.isExpanded(panel.tree.getSelectionPath()));

    // The press is 5 px in and half a row down, inside row 0 ("Summary"), so the view becomes an
    // editor pane showing that page.
    SwingUtilities.invokeAndWait(() -> panel.rowPressed(press(panel.summaryTable,5,panel.summaryTable.getRowHeight()/2)));
    assertTrue(((JEditorPane)panel.chartScroll.getViewport().getView()).getText().contains("Records"));
  }

  @Test public void viewZoomScaleThemeLabelsLegendResetSettingsToolbar() throws Exception{
    run();
    select(0);
    int w=panel.columnWidth;
    int width=panel.image.getWidth();
    panel.zoomInPressed(null);
    drawn();
    // Zooming in doubles the column width, and zoomPressed goes back to the width before it.
    assertEquals(2*w,panel.columnWidth);
    assertTrue(panel.image.getWidth()>width);
    panel.zoomPressed(null);
    drawn();
    assertEquals(w,panel.columnWidth);
    // Rotation -3 with scroll amount 1 widens the columns by 3.
    ExplorerPanel.onWheel(panel,new MouseWheelEvent(panel.chartView,MouseEvent.MOUSE_WHEEL,0,0,0,0,0,false,MouseWheelEvent.WHEEL_UNIT_SCROLL,1,-3));
    drawn();
    assertEquals(w+3,panel.columnWidth);

    panel.viewPressed(null);
    drawn();
    assertEquals(3,panel.mode);
    panel.viewCombo.setSelectedIndex(5);
    drawn();
    // Combo index 5 selects view mode 7.
    assertEquals(7,panel.mode);
    // These four handlers together flip the static flags asserted below.
    panel.scalePressed(null);
    panel.themeActionPerformed(null);
    panel.togglePressed(null);
    panel.legendPressed(null);
    drawn();
    assertTrue(ChartRenderer.useFixedScale);
    assertFalse(ChartRenderer.transparent);
    assertFalse(ChartRenderer.showLabels||ChartRenderer.showRowLabels);
    assertTrue(ChartRenderer.rainbow);

    // Unchecked first, so the reset can be seen to check it again.
    panel.dataRangeBox.setSelected(false);
    panel.resetPressed(null);
    drawn();
    assertFalse(ChartRenderer.useFixedScale||ChartRenderer.rainbow);
    assertTrue(ChartRenderer.transparent&&ChartRenderer.showLabels&&ChartRenderer.showRowLabels);
    assertTrue(panel.dataRangeBox.isSelected());
    assertEquals(2,panel.mode);
    // Reset sets mode 2 and fits nine columns into the scroll pane's width.
    assertEquals(panel.chartScroll.getWidth()/9,panel.columnWidth);

    panel.settingsPressed(null);
    assertEquals(0,panel.tabs.getSelectedIndex());
    panel.toolbarPressed(null);
    assertFalse(panel.checkRow.isVisible());
  }

  @Test public void sortColumnHighlightSelectFilterDetailCopy() throws Exception{
    run();
    // an empty range field is no fixed range: the records are drawn all the same
    panel.minField.setText("");
    panel.headerPressed(null);
    drawn();
    // The two header presses show all 30 records.
    assertFalse(panel.pending);
    panel.headerPressed(null);
    drawn();
    assertEquals(30,panel.shown.length);
    panel.sortPressed(null);
    drawn();
    // sortPressed orders the shown records by rank, highest first.
    for(int i=1;i<30;i++)assertTrue(panel.shown[i-1].getRank()>=panel.shown[i].getRank());

    // one cell a column after the confidence column; the header is one cell tall
    int c=panel.columnWidth;
    // x is 3.5 column widths and y=1 lies in the header. With width 20 that is x=70, the middle of
    // the fourth cell, and it sorts by value 2.
    panel.columnPressed(press(panel.chartView,c*3+c/2,1));
    drawn();
    for(int i=1;i<30;i++)assertTrue(panel.shown[i-1].getValues()[2]>=panel.shown[i].getValues()[2]);
    // with ordered columns the same press orders by the column drawn there
    panel.orderColumnsBox.setSelected(true);
    panel.refreshActionPerformed(null);
    drawn();
    panel.columnPressed(press(panel.chartView,c*3+c/2,1));
    drawn();
    // columnOrder maps a drawn slot to the value index shown there.
    int k=panel.chartView.chart.columnOrder[2];
    for(int i=1;i<30;i++)assertTrue(panel.shown[i-1].getValues()[k]>=panel.shown[i].getValues()[k]);
    panel.orderColumnsBox.setSelected(false);
    String second=panel.shown[1].getName();
    // The press falls on the row of the second shown record, which becomes labelName, and mode
    // becomes 9.
    panel.hoverPressed(press(panel.chartView,c/2,c+c/2+c/4));
    drawn();
    assertEquals(second,panel.labelName);
    assertEquals(9,panel.mode);

    panel.viewCombo.setSelectedIndex(1);
    panel.rowCombo.setSelectedItem("2,x3");
    // Selecting by name from the combo makes "2,x3" the label while the mode stays 9.
    panel.selectPressed(null);
    drawn();
    assertEquals("2,x3",panel.labelName);
    assertEquals(9,panel.mode);
    // Filtering leaves one cluster selected, and that cluster holds "2,x3".
    panel.filterPressed(null);
    drawn();
    assertEquals(1,panel.tree.getSelectionCount());
    boolean found=false;
    for(int i=0;i<panel.shown.length;i++)found|=panel.shown[i].getName().equals("2,x3");
    assertTrue(found);

    // The detail view is mode 1: a JTable with one row per shown record and its name in column 0.
    panel.detailPressed(null);
    drawn();
    assertEquals(1,panel.mode);
    JTable table=(JTable)panel.chartScroll.getViewport().getView();
    assertEquals(panel.shown.length,table.getRowCount());
    assertEquals(panel.shown[0].getName(),table.getValueAt(0,0));

    // Copy writes one line per shown record, each its toTabString, to the system clipboard.
    panel.copyPressed(null);
    String[] lines=((String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
    assertEquals(panel.shown.length,lines.length);
    assertEquals(panel.shown[0].toTabString(),lines[0]);
  }

  @Test public void mergeSplitDelete() throws Exception{
    run();
    int n=panel.clusters.length;
    int size=panel.clusters[0].members.size()+panel.clusters[1].members.size();
    select(0,1);
    // Merging the two selected clusters leaves one fewer, and cluster 0 then holds both sets of
    // members.
    panel.mergePressed(null);
    assertEquals(n-1,panel.rootNode.getChildCount());
    assertEquals(size,panel.clusters[0].members.size());
    select(0);
    // Splitting the merged cluster gives back the old count with the same members.
    panel.splitPressed(null);
    assertEquals(n,panel.rootNode.getChildCount());
    assertEquals(size,panel.clusters[0].members.size()+panel.clusters[1].members.size());
    assertEquals(30,members());
    int first=panel.clusters[0].members.size();
    select(0);
    // Deleting a cluster also removes its records, so the total drops by its size.
    panel.deletePressed(null);
    assertEquals(n-1,panel.clusters.length);
    assertEquals(n-1,panel.rootNode.getChildCount());
    assertEquals(30-first,members());
  }

  @Test public void sliderAndThresholdFieldFollowEachOther(){
    // The field shows (slider/100)^2 to three decimals: 100 gives 1.000 and 50 gives .250.
    panel.slider.setValue(100);
    assertEquals("1.000",panel.thresholdField.getText());
    panel.slider.setValue(50);
    assertEquals(".250",panel.thresholdField.getText());
    // A typed .64 moves the slider to 80 (0.8^2 = 0.64) and stays as typed.
    panel.thresholdField.setText(".64");
    panel.thresholdFocusLost(null);
    assertEquals(80,panel.slider.getValue());
    assertEquals(".64",panel.thresholdField.getText());
    // Up adds one step: 81 gives 0.6561, shown as ".656"; Down takes it back to 80.
    ExplorerPanel.onKeyPressed(panel,new KeyEvent(panel.thresholdField,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_UP,KeyEvent.CHAR_UNDEFINED));
    assertEquals(81,panel.slider.getValue());
    assertEquals(".656",panel.thresholdField.getText());
    ExplorerPanel.onKeyPressed(panel,new KeyEvent(panel.thresholdField,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_DOWN,KeyEvent.CHAR_UNDEFINED));
    assertEquals(80,panel.slider.getValue());
  }

  @Test public void applyGivesNewConsensus() throws Exception{
    run();
    ClusterModel old=panel.task.runner.model;
    int count=panel.clusters.length;
    // records apart in at most 95 % of the models are joined now
    panel.thresholdField.setText(".950");
    // Apply builds a new consensus model, and the panel then shows that model's cluster array
    // itself.
    panel.applyActionPerformed(null);
    assertNotSame(old,panel.task.runner.model);
    assertSame(panel.task.runner.model.clusters,panel.clusters);
    assertTrue(panel.clusters.length<count);
    assertEquals(panel.clusters.length,panel.rootNode.getChildCount());
    assertEquals(30,members());
  }

  @Test public void saveAndExportWriteTheirFiles() throws Exception{
    // Turned on before the run so the summary gains its Edges and Nodes rows and saving writes
    // those two files.
    ExplorerPanel.edgesBox.setSelected(true);
    run();
    assertEquals("Edges",panel.summaryTable.getValueAt(3,0));
    assertEquals("Nodes",panel.summaryTable.getValueAt(4,0));
    select(0);
    panel.savePressed(null);
    String out=panel.outputField.getText();
    // Each file is the output base plus a suffix.
    assertTrue(new String(Files.readAllBytes(new File(out+".summary.html").toPath())).contains("<td>30</td>"));
    assertTrue(new String(Files.readAllBytes(new File(out+".clusters.html").toPath())).contains("2,x3"));
    List clusters=Files.readAllLines(new File(out+".clusters.txt").toPath());
    assertEquals(30,clusters.size());
    assertTrue(clusters.get(0).toString().startsWith("1\t"));
    // The edges file has one line per row of the model's matrix.
    assertEquals(panel.task.runner.model.matrix.length,Files.readAllLines(new File(out+".edges.txt").toPath()).size());
    assertEquals(30,Files.readAllLines(new File(out+".nodes.txt").toPath()).size());
    panel.exportPressed(null);
    // The exported PNG is as wide as the drawn image.
    assertEquals(panel.image.getWidth(),ImageIO.read(new File(out+".png")).getWidth());
  }

  @Test public void emptyOrUnreadableDataEndsTheRunWithoutResults() throws Exception{
    // Run.loadRecords returns null for an empty file and for a missing one, so each run ends with
    // no clusters.
    String[] files={folder.newFile("empty.txt").getPath(),new File(folder.getRoot(),"missing.txt").getPath()};
    for(int i=0;i<files.length;i++){
      panel.dataField.setText(files[i]);
      panel.runActionPerformed(null);
      panel.taskThread.join(60000);
      assertEquals(0,panel.clusters.length);
      assertEquals(0,panel.rootNode.getChildCount());
      // The timer and the Run button are back in their idle state.
      assertEquals("00:00:00",panel.timeLabel.getText());
      assertEquals("Run",panel.runButton.getText());
      assertFalse(panel.elapsedTimer.isRunning());
    }
  }

  @Test public void stopAndCancelEndARun() throws Exception{
    // 400 models on one thread, so the run is still going when stop is pressed.
    panel.optionsField.setText("-e 400 -p 1 -i 200");
    panel.runActionPerformed(null);
    while(panel.task.runner==null)Thread.sleep(5);
    panel.stopActionPerformed(null);
    panel.taskThread.join(60000);
    assertFalse(panel.taskThread.isAlive());
    assertEquals(0,panel.clusters.length);
    assertEquals("00:00:00",panel.timeLabel.getText());
    assertFalse(panel.stopButton.isEnabled());

    panel.runActionPerformed(null);
    while(panel.task.runner==null)Thread.sleep(5);
    // Cancel resets the button and disables itself at once, before the task thread has ended.
    panel.cancelActionPerformed(null);
    assertEquals("Run",panel.runButton.getText());
    assertFalse(panel.cancelButton.isEnabled());
    panel.taskThread.join(60000);
    assertFalse(panel.taskThread.isAlive());
    assertEquals(0,panel.clusters.length);
  }

  @Test public void panAndScrollMoveTheChartView() throws Exception{
    run();
    panel.headerPressed(null);
    drawn();
    JViewport v=panel.chartScroll.getViewport();
    // Zooms until the chart is more than twice as wide as the viewport, so panning takes several
    // steps.
    while(v.getView().getWidth()<=2*v.getWidth()){
      panel.zoomInPressed(null);
      drawn();
    }
    int end=v.getView().getWidth()-v.getWidth();
    panel.panPressed(null);
    // The first pan moves half a viewport to the right.
    assertEquals(v.getWidth()/2,v.getViewPosition().x);
    // half a view a press up to the end, then back to the start
    int last=0;
    // Panning steps half a view until it jumps back to 0; the last position before the jump is the
    // far end. The loop stops after 20 presses at most.
    for(int i=0;i<20&&v.getViewPosition().x>0;i++){
      last=v.getViewPosition().x;
      panel.panPressed(null);
    }
    assertEquals(end,last);
    assertEquals(0,v.getViewPosition().x);
    v.setViewPosition(new Point(20,30));
    // scrollPressed puts the view back at the origin.
    panel.scrollPressed(null);
    assertEquals(new Point(0,0),v.getViewPosition());
  }
}

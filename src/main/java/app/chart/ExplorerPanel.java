/*
 * The program's main window. Its Settings tab holds the data file, output path and option string,
 * and its Results tab holds a toolbar, a tree of consensus clusters, a chart pane and a five-row
 * summary table; a run bar with the threshold slider sits below both. Run starts a ClusteringTask
 * on its own thread, and each redraw of the selected records starts a ResultsRefreshTask on
 * another, with pending and refreshTask tracking the one in flight. The clusters array, the tree's
 * root children and the experiment's records are tied together: tree child i is clusters[i], and
 * each member is an index into experiment.records. Delete, Merge, Split and Apply rebuild the tree
 * through setClusterModel, and Apply also needs a finished run, since it re-runs the consensus
 * over that run's models.
 */
package app.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import align.CyclicAligner;
import app.model.Cluster;
import app.model.ClusterBuilder;
import app.model.ClusterModel;
import app.model.DataRecord;
import clustering.Clusterer;
import clustering.kmeans.KMeans;
import launch.ExperimentData;

/**
 * The main window: the settings of a run, and the consensus clusters of its result as a tree,
 * a chart of the selected clusters' records and a summary of documents.
 */
public class ExplorerPanel extends JFrame{
  // The view combo's entries and the drawing mode of each.
  static final String[] VIEWS={"Table","Heatmap","Heatmap grey","Heatmap blue","Lines","Lines sorted","Highlight"};
  /**
   * Parallel to VIEWS by index, and prepare reads it that way: "Lines sorted" at index 5 gives
   * mode 7. heatmap() counts modes 2, 3, 4 and 9 as heatmaps, so the three Heatmap views and
   * Highlight (index 6) take clicks on rows and column labels.
   */
  static final int[] MODES={1,2,3,4,5,7,9};
  /**
   * Indexed like the summary table's rows and document(row): with output "/x/data", row 3 is
   * written to "/x/data.edges.txt".
   */
  static final String[] SUFFIXES={".summary.html",".clusters.html",".clusters.txt",".edges.txt",".nodes.txt"};
  static final String HELP="Input: a tab-separated file. Row 1 holds the column names, every later row one record:\n"
    +"its name (the first cells, joined by commas) and its values; ? is read as 0. When the first field of every\n"
    +"name is a class number 1..k, the result is scored against it (F, precision, recall, NMI, ARI).\n\n"
    +"Options: -e N models per consensus (10), -p N threads (2), -t X threshold, -k N clusters in the pass modes,\n"
    +"-s N samples, -g N map size, -i N training iterations, -f N name columns, -x transposed, -a accumulate,\n"
    +"-q no progress window, -gauss, -corr, -cos, -square, -seq sequences, -kmeans, -link N (1 single, 2 complete,\n"
    +"3 average, 4 Ward).";
  /**
   * Static, so every ExplorerPanel refers to this one box; it sits on the Settings tab next to the
   * transposed option.
   */
  static JCheckBox edgesBox=new JCheckBox("Edges and nodes");
  ExperimentData experiment=new ExperimentData();
  /**
   * The run in progress or last finished; document, infoPressed and applyActionPerformed read its
   * runner's model and results.
   */
  ClusteringTask task;
  Thread taskThread;
  /**
   * The redraw started last; while pending is set, show cancels it before starting another.
   */
  ResultsRefreshTask refreshTask;
  Thread renderThread;
  int lastThreadCount;
  boolean pending;
  /**
   * The chart image for Export; only the sequence path of onTreeSelection sets it, and
   * clearResults sets it back to null, which makes export do nothing.
   */
  BufferedImage image;
  /**
   * Position i matches child i of rootNode; each member's toString is a record index into
   * experiment.records.
   */
  Cluster[] clusters=new Cluster[0];
  /**
   * The records on the chart in drawn order, so heatmap row k is shown[k]; Sort, Copy, Reset and
   * every redraw read it.
   */
  DataRecord[] shown=new DataRecord[0];
  /**
   * The name of the record to highlight, set by a row press or Select and cleared by Reset.
   */
  String labelName;
  /**
   * Starts at 2, which is MODES[1], the Heatmap entry the constructor selects.
   */
  int mode=2;
  int axisLevels=5;
  int labelPrecision=5;
  int savedWidth;
  int panelWidth;
  /**
   * Heatmap cell size in pixels when the fixed scale is off; the wheel and Zoom out keep it at 1
   * or more, while Zoom in doubles it with no upper limit.
   */
  int columnWidth=10;
  /**
   * Three decimals and no leading zero: 0.5 is shown as ".500".
   */
  DecimalFormat numberFormat=new DecimalFormat("#.000");
  Timer elapsedTimer=new Timer(1000,null);
  JLabel timeLabel=new JLabel("00:00:00");
  JButton runButton=new JButton("Run");
  JButton stopButton=new JButton("Stop");
  JButton cancelButton=new JButton("Cancel");
  JButton applyButton=new JButton("Apply");
  JTextField dataField=new JTextField(40);
  JTextField outputField=new JTextField(40);
  /**
   * By the help text, 10 models per consensus and 2 threads; applySettings splits the field on
   * whitespace.
   */
  JTextField optionsField=new JTextField("-e 10 -p 2",40);
  JTextField minField=new JTextField("0",5);
  JTextField maxField=new JTextField("1",5);
  /**
   * Agrees with the slider's start: 71 gives 0.71 squared, 0.5041, shown as ".504", and the square
   * root of .5 rounds back to 71.
   */
  JTextField thresholdField=new JTextField(".500",5);
  JCheckBox transposeBox=new JCheckBox("Transposed (one record a column)");
  JCheckBox hideConfidenceBox=new JCheckBox("Hide confidence");
  JCheckBox dataRangeBox=new JCheckBox("Data range",true);
  JCheckBox orderColumnsBox=new JCheckBox("Order columns");
  JCheckBox fixedRangeBox=new JCheckBox("Fixed range");
  JCheckBox axisBox=new JCheckBox("Axis",true);
  JCheckBox meanOnlyBox=new JCheckBox("Mean only");
  /**
   * A value v stands for the threshold (v/100) squared, which gives finer steps near 0 than near
   * 1.
   */
  JSlider slider=new JSlider(0,100,71);
  JMenuItem saveMenuItem=new JMenuItem("Save");
  JMenuItem exportMenuItem=new JMenuItem("Export");
  JComboBox viewCombo=new JComboBox(VIEWS);
  /**
   * Its selected item is compared with record names by Filter and used as the highlight name by
   * Select.
   */
  JComboBox rowCombo=new JComboBox();
  /**
   * Replaced by setClusterModel; clusterIndices asks it for child positions, so it must stay the
   * root of the tree's current model.
   */
  DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode("Clusters");
  JTree tree=new JTree(rootNode);
  JScrollPane rowScroll=new JScrollPane(tree);
  JTabbedPane tabs=new JTabbedPane();
  JScrollPane chartScroll=new JScrollPane();
  ChartPanel chartView=new ChartPanel(blank());
  /**
   * Five rows of (Output, Type); row r stands for document(r) and SUFFIXES[r]. A non-empty Output
   * cell marks the row for Save, and Type "html" makes a press show it as HTML.
   */
  JTable summaryTable=new JTable(new ResultsTableModel(this,new Object[5][2],new Object[]{"Output","Type"}));
  /**
   * Built at field setup so the constructor can fill it; toolbarPressed shows and hides it.
   */
  JPanel checkRow=row();

  /**
   * Builds the menus, the two tabs and the run bar, then wires each control to a listener object
   * built with this frame; the public Performed, Pressed and FocusLost methods below are the
   * handlers.
   */
  public ExplorerPanel(){
    super("Ensemble clustering");
    JMenuBar bar=new JMenuBar();
    JMenu file=new JMenu("File");
    JMenu view=new JMenu("View");
    JMenu help=new JMenu("Help");
    file.add(item("Open…",new OpenActionListener(this)));
    file.add(item("Reload",new ReloadActionListener(this)));
    saveMenuItem.addActionListener(new SaveActionListener(this));
    exportMenuItem.addActionListener(new ExportActionListener(this));
    // Both start disabled; the toolbar's Save and Export buttons call the same save and export
    // methods with no such check.
    saveMenuItem.setEnabled(false);
    exportMenuItem.setEnabled(false);
    file.add(saveMenuItem);
    file.add(exportMenuItem);
    file.add(item("Clear",new ClearActionListener(this)));
    view.add(item("Refresh",new RefreshActionListener(this)));
    view.add(item("Expand",new ExpandActionListener(this)));
    view.add(item("Theme",new ThemeActionListener(this)));
    help.add(item("Help",new HelpActionListener(this)));
    bar.add(file);
    bar.add(view);
    bar.add(help);
    setJMenuBar(bar);

    JLabel browse=new JLabel("Browse…");
    browse.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    browse.addMouseListener(new BrowsePressListener(this));
    // Zero rows with one column lets the grid take any number of rows, one setting per row.
    JPanel settings=new JPanel(new GridLayout(0,1));
    settings.add(row(new JLabel("Data file"),dataField,browse));
    settings.add(row(new JLabel("Output"),outputField));
    settings.add(row(new JLabel("Options"),optionsField));
    settings.add(row(transposeBox,edgesBox));
    JPanel settingsTab=new JPanel(new BorderLayout());
    settingsTab.add(settings,BorderLayout.NORTH);
    tabs.addTab("Settings",settingsTab);

    JPanel tools=new JPanel(new GridLayout(2,1));
    JPanel top=row();
    JPanel bottom=row();
    tool(top,"Import",new ImportPressListener(this));
    tool(top,"Save",new SavePressListener(this));
    tool(top,"Export",new ExportPressListener(this));
    tool(top,"Info",new InfoPressListener(this));
    tool(top,"Zoom in",new ZoomInPressListener(this));
    tool(top,"Zoom out",new ZoomPressListener(this));
    tool(top,"Scale",new ScalePressListener(this));
    tool(top,"Pan",new PanPressListener(this));
    tool(top,"Top",new ScrollPressListener(this));
    tool(top,"View",new ViewPressListener(this));
    tool(top,"Labels",new TogglePressListener(this));
    tool(top,"Colours",new LegendPressListener(this));
    tool(top,"Reset",new ResetPressListener(this));
    tool(top,"Settings",new SettingsPressListener(this));
    top.add(viewCombo);
    tool(bottom,"Sort",new SortPressListener(this));
    tool(bottom,"Detail",new DetailPressListener(this));
    tool(bottom,"Copy",new CopyPressListener(this));
    tool(bottom,"Delete",new DeletePressListener(this));
    tool(bottom,"Merge",new MergePressListener(this));
    tool(bottom,"Split",new SplitPressListener(this));
    bottom.add(rowCombo);
    tool(bottom,"Filter",new FilterPressListener(this));
    tool(bottom,"Select",new SelectPressListener(this));
    tools.add(top);
    tools.add(bottom);
    // Presses on a child button go to that button's own listener, so this one hears only presses
    // on the toolbar's empty area.
    tools.addMouseListener(new ToolbarPressListener(this));
    checkRow.add(hideConfidenceBox);
    checkRow.add(dataRangeBox);
    checkRow.add(orderColumnsBox);
    checkRow.add(fixedRangeBox);
    checkRow.add(minField);
    checkRow.add(maxField);
    checkRow.add(axisBox);
    checkRow.add(meanOnlyBox);
    JPanel north=new JPanel(new BorderLayout());
    north.add(tools,BorderLayout.NORTH);
    north.add(checkRow,BorderLayout.SOUTH);
    rowScroll.setPreferredSize(new Dimension(200,400));
    JScrollPane summaryScroll=new JScrollPane(summaryTable);
    summaryScroll.setPreferredSize(new Dimension(200,110));
    JPanel results=new JPanel(new BorderLayout());
    results.add(north,BorderLayout.NORTH);
    results.add(rowScroll,BorderLayout.WEST);
    results.add(chartScroll,BorderLayout.CENTER);
    results.add(summaryScroll,BorderLayout.SOUTH);
    tabs.addTab("Results",results);

    getContentPane().add(tabs,BorderLayout.CENTER);
    getContentPane().add(row(runButton,stopButton,cancelButton,new JLabel("Threshold"),slider,thresholdField,applyButton,timeLabel),BorderLayout.SOUTH);

    runButton.addActionListener(new RunActionListener(this));
    stopButton.addActionListener(new StopActionListener(this));
    cancelButton.addActionListener(new CancelActionListener(this));
    applyButton.addActionListener(new ApplyActionListener(this));
    // The slider, its field and the arrow keys are kept in step: moving the slider rewrites the
    // field, leaving the field moves the slider, and releasing the slider re-runs the consensus.
    slider.addChangeListener(new SliderChangeListener(this));
    slider.addMouseListener(new ReleaseListener(this));
    thresholdField.addFocusListener(new ThresholdFocusListener(this));
    thresholdField.addKeyListener(new KeyPressedBridge(this));
    dataField.addFocusListener(new NameFieldFocusListener(this));
    tree.addTreeSelectionListener(new TreeSelectionHandler(this));
    chartView.addMouseListener(new HoverPanelListener(this));
    chartView.addMouseListener(new ColumnPressListener(this));
    chartView.addMouseWheelListener(new WheelBridge(this));
    summaryTable.getTableHeader().addMouseListener(new HeaderPressListener(this));
    summaryTable.addMouseListener(new RowPressListener(this));
    // Set before the combo listener is added, so building the window does not trigger a redraw;
    // mode already equals MODES[1].
    viewCombo.setSelectedIndex(1);
    viewCombo.addActionListener(new OptionActionListener(this));

    // Puts the run buttons in their idle state and the blank chart in the chart pane before the
    // window is first shown.
    clearResults();
    setSize(1100,750);
    panelWidth=getWidth();
  }

  public static void main(String[] args){
    // Builds and shows the frame on the event dispatch thread, as Swing requires.
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        ExplorerPanel panel=new ExplorerPanel();
        panel.setDefaultCloseOperation(EXIT_ON_CLOSE);
        panel.setVisible(true);
      }
    });
  }

  /**
   * Left-aligned flow with gaps of 4 pixels across and 2 down, used for every row of controls.
   */
  static JPanel row(Component... items){
    JPanel p=new JPanel(new FlowLayout(FlowLayout.LEFT,4,2));
    for(int i=0;i<items.length;i++)p.add(items[i]);
    return p;
  }
  static JMenuItem item(String text,ActionListener l){
    JMenuItem m=new JMenuItem(text);
    m.addActionListener(l);
    return m;
  }
  /**
   * Toolbar buttons answer to mouse listeners rather than actions, and they take no keyboard
   * focus, so focus stays in the text fields.
   */
  static void tool(JPanel p,String text,MouseListener l){
    JButton b=new JButton(text);
    b.setMargin(new Insets(1,4,1,4));
    b.setFocusable(false);
    b.addMouseListener(l);
    p.add(b);
  }
  /**
   * A 1x1 empty chart; drawn for empty settings, since an empty phrase has no sequence to cut.
   */
  static ChartRenderer blank(){
    ChartRenderer r=new ChartRenderer(new ExperimentData());
    r.drawText(new String[]{""},false);
    return r;
  }

  /**
   * Reads the Options field into e, then the threshold field.
   */
  void applySettings(ExperimentData e){
    // An empty Options field splits into one empty string; a threshold that is not a number throws
    // NumberFormatException before e.threshold is set.
    e.parseArgs(optionsField.getText().trim().split("\\s+"));
    e.threshold=Double.valueOf(thresholdField.getText()).doubleValue();
  }
  /**
   * The tree: a root over one node per cluster, each over the names of its members.
   */
  void setClusterModel(Cluster[] c){
    // clusters is assigned first because records(), called below, reads it. Setting a new model on
    // the tree also clears its selection.
    clusters=c;
    rootNode=new DefaultMutableTreeNode(c.length+" clusters");
    for(int i=0;i<c.length;i++){
      DefaultMutableTreeNode node=new DefaultMutableTreeNode("Cluster "+(i+1)+" ("+c[i].members.size()+")");
      DataRecord[] r=records(new int[]{i});
      for(int j=0;j<r.length;j++)node.add(new DefaultMutableTreeNode(r[j].getName()));
      rootNode.add(node);
    }
    tree.setModel(new DefaultTreeModel(rootNode));
  }
  void updateLayout(){
    tree.revalidate();
    validate();
  }
  /**
   * Widens the row list to its tree; panelWidth keeps the frame width from before.
   */
  void updateWidth(){
    // The list's width becomes the tree's width plus 30, but at least 200: a 250-pixel tree gives
    // 280.
    panelWidth=getWidth();
    rowScroll.setPreferredSize(new Dimension(Math.max(200,tree.getPreferredSize().width+30),rowScroll.getPreferredSize().height));
    validate();
  }
  /**
   * Ends a run: the timer stops, the run buttons are reset and the chart and summary emptied.
   */
  void clearResults(){
    elapsedTimer.stop();
    runButton.setText("Run");
    runButton.setEnabled(true);
    stopButton.setEnabled(false);
    cancelButton.setEnabled(false);
    shown=new DataRecord[0];
    image=null;
    chartView.setRenderer(blank());
    chartScroll.setViewportView(chartView);
    // Blank Output cells mean a later Save writes no files until the rows are filled again.
    for(int r=0;r<5;r++)for(int c=0;c<2;c++)summaryTable.getModel().setValueAt("",r,c);
  }
  String formatTime(long seconds){
    // Hours, minutes and seconds in two digits each: 3725 seconds gives "01:02:05".
    return String.format("%02d:%02d:%02d",seconds/3600,seconds/60%60,seconds%60);
  }
  void prepare(){
    mode=MODES[viewCombo.getSelectedIndex()];
  }
  /**
   * Shows the records of the selected clusters; in sequence mode each cluster is aligned and its
   * lines drawn as text.
   */
  static void onTreeSelection(ExplorerPanel panel,TreePath[] paths){
    // Outside sequence mode the drawing goes through show and its background thread. In sequence
    // mode each selected cluster is aligned on its own, their aligned lines are joined in cluster
    // order, and the text is drawn on the calling thread to fit the scroll pane less 20 pixels
    // each way.
    int[] c=panel.clusterIndices(paths);
    if(!panel.experiment.sequenceMode){
      panel.show(panel.records(c));
      return;
    }
    ArrayList lines=new ArrayList();
    for(int i=0;i<c.length;i++){
      DataRecord[] r=panel.records(new int[]{c[i]});
      ArrayList columns=new ArrayList();
      for(int j=0;j<r.length;j++)columns.add(r[j].toString());
      // The aligner gets an empty row list, the member records' strings as columns and the
      // cluster's member list, and the columns it returns are appended as the text lines.
      lines.addAll(new CyclicAligner().align(new Cluster(new ArrayList(),columns,panel.clusters[c[i]].members)).columns);
    }
    ChartRenderer renderer=new ChartRenderer(panel.experiment);
    renderer.setSize(panel.chartScroll.getWidth()-20,panel.chartScroll.getHeight()-20);
    renderer.drawText((String[])lines.toArray(new String[0]),false);
    // Keeps every selected record in shown, so Copy and Sort work on the same set as the text.
    panel.shown=panel.records(c);
    panel.chartView.setRenderer(renderer);
    panel.chartScroll.setViewportView(panel.chartView);
    panel.image=renderer.image;
  }
  /**
   * Draws these records in a new ResultsRefreshTask, stopping one still pending.
   */
  private void show(DataRecord[] items){
    // The old task is cancelled before shown changes; an empty list updates shown but leaves the
    // last drawing in place.
    if(pending)refreshTask.cancel();
    shown=items;
    if(items.length==0)return;
    refreshTask=new ResultsRefreshTask(this,items,true);
    pending=true;
    renderThread=new Thread(refreshTask);
    renderThread.start();
  }
  /**
   * The cluster indices of the paths that end at a cluster node, in order.
   */
  int[] clusterIndices(TreePath[] p){
    // getIndex gives -1 for the root and for member leaves, so only cluster nodes count. The
    // ascending sort lets Delete and Merge remove by position from the highest first; a null
    // selection gives an empty array.
    ArrayList l=new ArrayList();
    for(int i=0;p!=null&&i<p.length;i++){
      int c=rootNode.getIndex((TreeNode)p[i].getLastPathComponent());
      if(c>=0)l.add(Integer.valueOf(c));
    }
    Collections.sort(l);
    int[] r=new int[l.size()];
    for(int i=0;i<r.length;i++)r[i]=((Integer)l.get(i)).intValue();
    return r;
  }
  int[] selected(){
    return clusterIndices(tree.getSelectionPaths());
  }
  /**
   * The records of these clusters; members are record indices.
   */
  DataRecord[] records(int[] c){
    ArrayList l=new ArrayList();
    // Clusters in the given order, members in list order: a member "7" adds experiment.records[7].
    for(int i=0;i<c.length;i++)for(int j=0;j<clusters[c[i]].members.size();j++)l.add(experiment.records[Integer.valueOf(clusters[c[i]].members.get(j).toString()).intValue()]);
    return (DataRecord[])l.toArray(new DataRecord[0]);
  }
  private void order(SortEntry[] s){
    // The order comes from SortEntry's own comparison; the records are then redrawn in that order.
    Arrays.sort(s);
    DataRecord[] r=new DataRecord[s.length];
    for(int i=0;i<s.length;i++)r[i]=s[i].node;
    show(r);
  }
  private void replace(ArrayList l){
    // Rebuilds the tree from the list; the selection is cleared with it.
    setClusterModel((Cluster[])l.toArray(new Cluster[0]));
  }
  // Cell size of the heatmap in pixels, its header height and its rank column, as drawHeatmap
  // lays them out.
  private double cell(){
    return ChartRenderer.useFixedScale?ChartRenderer.fixedScale:columnWidth;
  }
  private double header(){
    int m=0;
    // Longest column name from firstColumn, in characters, or 0 when labels are hidden or there
    // are no names; each three characters take one cell, so 10 characters with cells of 10 give
    // ceil(3.33)·10 = 40 pixels.
    for(int i=experiment.firstColumn;ChartRenderer.showLabels&&experiment.columnNames!=null&&i<experiment.columnNames.length;i++)m=Math.max(m,experiment.columnNames[i].length());
    return Math.ceil(m/3.0)*cell();
  }
  private boolean heatmap(){
    // False with nothing shown or in sequence mode, so the click handlers can read shown[0]
    // whenever it holds.
    return shown.length>0&&!experiment.sequenceMode&&(mode>1&&mode<5||mode==9);
  }

  /**
   * A document of the current result: 0 summary, 1 clusters (html), 2 clusters, 3 edges and
   * 4 nodes (text).
   */
  String document(int row){
    // The run's model is read before the switch, so every row needs task to be set, even the rows
    // that do not use it.
    StringBuffer sb=new StringBuffer();
    ClusterModel m=task.runner.model;
    switch(row){
      case 0:
        sb.append("<html><body><h2>"+experiment.dataFile+"</h2><table>");
        sb.append("<tr><td>Records</td><td>"+experiment.records.length+"</td></tr><tr><td>Clusters</td><td>"+clusters.length+"</td></tr>");
        if(experiment.hasClassLabels){
          String[] name={"F","Precision","Recall","NMI","ARI"};
          double[] value={m.fMeasure,m.precision,m.recall,m.nmi,m.ari};
          for(int i=0;i<name.length;i++)sb.append("<tr><td>"+name[i]+"</td><td>"+numberFormat.format(value[i])+"</td></tr>");
        }
        sb.append("<tr><td>Settings</td><td>"+experiment.getSettingsLabel()+"</td></tr></table></body></html>");
      break;
      case 1:
        sb.append("<html><body>");
        for(int i=0;i<clusters.length;i++){
          DataRecord[] r=records(new int[]{i});
          sb.append("<h3>Cluster "+(i+1)+" ("+r.length+")</h3><table><tr><th>Name</th><th>Confidence</th></tr>");
          for(int j=0;j<r.length;j++)sb.append("<tr><td>"+r[j].getName()+"</td><td>"+r[j].getRank()+"</td></tr>");
          sb.append("</table>");
        }
        sb.append("</body></html>");
      break;
      case 2:
        for(int i=0;i<clusters.length;i++){
          DataRecord[] r=records(new int[]{i});
          for(int j=0;j<r.length;j++)sb.append((i+1)+"\t"+r[j].toTabString()+"\n");
        }
      break;
      case 3:
        // Each matrix row is two node numbers, cast to int, and a weight.
        for(int i=0;i<m.matrix.length;i++)sb.append((int)m.matrix[i][0]+"\t"+(int)m.matrix[i][1]+"\t"+m.matrix[i][2]+"\n");
      break;
      case 4:
        // The 1-based cluster number of each record index, 0 for a record in no cluster, for
        // example after Delete.
        int[] number=new int[experiment.records.length];
        for(int i=0;i<clusters.length;i++)for(int j=0;j<clusters[i].members.size();j++)number[Integer.valueOf(clusters[i].members.get(j).toString()).intValue()]=i+1;
        for(int i=0;i<m.rowIds.length;i++){
          sb.append(i);
          for(int j=0;j<m.rowIds[i].size();j++)sb.append("\t"+m.rowIds[i].get(j));
          // The record index is the first entry of colIds[i]; an empty list gives cluster 0.
          sb.append("\t"+(m.colIds[i].size()>0?number[Integer.valueOf(m.colIds[i].get(0).toString()).intValue()]:0)+"\n");
        }
      break;
    }
    return sb.toString();
  }
  /**
   * Writes each document the summary lists next to the output path.
   */
  private void save(){
    try{
      // Only rows with an Output entry are written, to the output path plus that row's suffix; an
      // IOException shows its message and stops the remaining files.
      for(int r=0;r<5;r++)if(summaryTable.getValueAt(r,0).toString().length()>0){
        FileWriter w=new FileWriter(outputField.getText()+SUFFIXES[r]);
        w.write(document(r));
        w.close();
      }
    }catch(IOException x){
      JOptionPane.showMessageDialog(this,x.getMessage());
    }
  }
  private void export(){
    if(image==null)return;
    try{
      ImageIO.write(image,"png",new File(outputField.getText()+".png"));
    }catch(IOException x){
      JOptionPane.showMessageDialog(this,x.getMessage());
    }
  }
  private void chooseData(){
    // Starts in the current data file's folder, or the default folder when the path has no parent;
    // a chosen file also sets the output path.
    JFileChooser chooser=new JFileChooser(new File(dataField.getText()).getParentFile());
    if(chooser.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION)return;
    dataField.setText(chooser.getSelectedFile().getPath());
    nameFieldFocusLost(null);
  }

  public void runActionPerformed(ActionEvent e){
    // Each run gets a new ClusteringTask on a new thread, and task is replaced at once.
    task=new ClusteringTask(this,this);
    taskThread=new Thread(task);
    taskThread.start();
  }
  public void reloadActionPerformed(ActionEvent e){
    runActionPerformed(e);
  }
  public void stopActionPerformed(ActionEvent e){
    task.cancel();
  }
  public void cancelActionPerformed(ActionEvent e){
    task.cancel();
    // The run is cancelled and the window returned to its idle state straight away.
    clearResults();
  }
  public void openActionPerformed(ActionEvent e){
    chooseData();
  }
  public void browsePressed(MouseEvent e){
    chooseData();
  }
  public void importPressed(MouseEvent e){
    chooseData();
  }
  public void saveActionPerformed(ActionEvent e){
    save();
  }
  public void savePressed(MouseEvent e){
    save();
  }
  public void exportActionPerformed(ActionEvent e){
    export();
  }
  public void exportPressed(MouseEvent e){
    export();
  }
  public void helpActionPerformed(ActionEvent e){
    JOptionPane.showMessageDialog(this,HELP,"Help",JOptionPane.INFORMATION_MESSAGE);
  }
  public void infoPressed(MouseEvent e){
    // One line for each selected cluster, then the run's scores, but only when a model exists and
    // the data has class labels.
    int[] s=selected();
    StringBuffer sb=new StringBuffer();
    for(int i=0;i<s.length;i++)sb.append("Cluster "+(s[i]+1)+": "+clusters[s[i]].members.size()+" records\n");
    if(task!=null&&task.runner.model!=null&&experiment.hasClassLabels){
      ClusterModel m=task.runner.model;
      sb.append("F "+numberFormat.format(m.fMeasure)+", precision "+numberFormat.format(m.precision)+", recall "+numberFormat.format(m.recall)+", NMI "+numberFormat.format(m.nmi)+", ARI "+numberFormat.format(m.ari));
    }
    JOptionPane.showMessageDialog(this,sb.length()>0?sb.toString():"No cluster selected","Info",JOptionPane.INFORMATION_MESSAGE);
  }
  /**
   * The consensus again over the run's models with the threshold field; no new training.
   */
  public void applyActionPerformed(ActionEvent e){
    // In a pass mode the consensus takes numClusters clusters and the models' clusters are not
    // rebuilt; otherwise count 0 makes Clusterer cut at the new threshold. The ChartFrame is never
    // shown, and Clusterer disposes it.
    if(task==null||task.runner.model==null)return;
    boolean pass=experiment.firstPassMode||experiment.laterPassMode;
    experiment.threshold=Double.valueOf(thresholdField.getText()).doubleValue();
    ChartRenderer.threshold=experiment.threshold;
    ClusterModel m=new Clusterer(task.runner.results,true,pass?experiment.numClusters:0,!pass,experiment,new ChartFrame()).cluster();
    if(experiment.hasClassLabels)new ClusterBuilder(m,experiment).evaluateClusters(false);
    task.runner.model=m;
    setClusterModel(m.clusters);
    tabs.setSelectedIndex(1);
    // Clusterer has reset every record's rank, so the records on show are drawn again with their
    // new confidence.
    show(shown);
  }
  public void clearActionPerformed(ActionEvent e){
    clearResults();
  }
  public void refreshActionPerformed(ActionEvent e){
    show(shown);
  }
  public void expandActionPerformed(ActionEvent e){
    // Opens only the cluster level, showing each cluster's member names.
    for(int i=0;i<rootNode.getChildCount();i++)tree.expandPath(new TreePath(((DefaultMutableTreeNode)rootNode.getChildAt(i)).getPath()));
  }
  public void themeActionPerformed(ActionEvent e){
    ChartRenderer.transparent=!ChartRenderer.transparent;
    show(shown);
  }
  public void optionActionPerformed(ActionEvent e){
    show(shown);
  }
  public void sliderChanged(ChangeEvent e){
    // Squares the slider value: 71 gives ".504", 100 gives "1.000", 0 gives ".000".
    thresholdField.setText(numberFormat.format(Math.pow(slider.getValue()/100.0,2)));
  }
  public void thresholdFocusLost(FocusEvent e){
    String text=thresholdField.getText();
    // Inverse of sliderChanged: ".25" gives 50. Moving the slider rewrites the field, so the typed
    // text is put back afterwards; text that is not a number throws.
    slider.setValue((int)Math.round(100*Math.sqrt(Double.valueOf(text).doubleValue())));
    thresholdField.setText(text);
  }
  static void onKeyPressed(ExplorerPanel panel,KeyEvent e){
    // One slider step up or down; the slider keeps its value within 0 to 100, and each change
    // rewrites the field.
    if(e.getKeyCode()==KeyEvent.VK_UP)panel.slider.setValue(panel.slider.getValue()+1);
    if(e.getKeyCode()==KeyEvent.VK_DOWN)panel.slider.setValue(panel.slider.getValue()-1);
  }
  public void nameFieldFocusLost(FocusEvent e){
    String d=dataField.getText();
    // Drops the extension only when the last dot comes after the last separator: "/x/data.tsv"
    // gives "/x/data", while "/a.b/data" and a name with no dot stay whole.
    int dot=d.lastIndexOf('.');
    outputField.setText(dot>d.lastIndexOf(File.separatorChar)?d.substring(0,dot):d);
  }
  public void hoverEntered(MouseEvent e){
    chartView.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }
  public void hoverExited(MouseEvent e){
    chartView.setCursor(Cursor.getDefaultCursor());
  }
  /**
   * A press on a heatmap row highlights that record.
   */
  public void hoverPressed(MouseEvent e){
    if(!heatmap()||e.getY()<header())return;
    // Row k counts down from the header: with a header of 40, cells of 10 and a row scale of 1, y
    // = 75 gives k = 3. Selecting Highlight then redraws through the combo's listener.
    int k=(int)((e.getY()-header())/(cell()*ChartRenderer.rowScale));
    if(k>=shown.length)return;
    labelName=shown[k].getName();
    viewCombo.setSelectedIndex(6);
  }
  static void onWheel(ExplorerPanel panel,MouseWheelEvent e){
    // Wheel down narrows the cells by one pixel per notch and wheel up widens them, never below 1.
    panel.columnWidth=Math.max(1,panel.columnWidth-e.getWheelRotation());
    panel.show(panel.shown);
  }
  public void zoomInPressed(MouseEvent e){
    columnWidth*=2;
    show(shown);
  }
  public void zoomPressed(MouseEvent e){
    // Integer halving with a floor of 1: a width of 3 becomes 1.
    columnWidth=Math.max(1,columnWidth/2);
    show(shown);
  }
  public void scalePressed(MouseEvent e){
    ChartRenderer.useFixedScale=!ChartRenderer.useFixedScale;
    show(shown);
  }
  public void panPressed(MouseEvent e){
    JViewport v=chartScroll.getViewport();
    Point p=v.getViewPosition();
    int end=v.getView().getWidth()-v.getWidth();
    // Steps half a viewport right, stops at the end, then wraps to 0: a view 1000 wide in a 400
    // viewport goes 0, 200, 400, 600, then back to 0.
    p.x=p.x>=end?0:Math.min(end,p.x+v.getWidth()/2);
    v.setViewPosition(p);
  }
  public void scrollPressed(MouseEvent e){
    chartScroll.getViewport().setViewPosition(new Point(0,0));
  }
  public void sortPressed(MouseEvent e){
    SortEntry[] s=new SortEntry[shown.length];
    for(int i=0;i<s.length;i++)s[i]=new SortEntry(null,shown[i].getRank(),shown[i]);
    order(s);
  }
  /**
   * A press on a heatmap column label orders the records by that column, highest first.
   */
  public void columnPressed(MouseEvent e){
    if(!heatmap()||e.getY()>=header())return;
    // Column j counts in cells across, less one when a confidence column is drawn first: cells of
    // 10, a column scale of 1 and x = 35 give 3 − 1 = 2. A column order, when the chart has one,
    // then maps the drawn column to the data column.
    int j=(int)(e.getX()/(cell()*ChartRenderer.columnScale))-(experiment.showRanks&&shown[0].getRank()!=-1&&!hideConfidenceBox.isSelected()?1:0);
    if(j<0||j>=shown[0].getValues().length)return;
    if(chartView.chart.columnOrder!=null)j=chartView.chart.columnOrder[j];
    SortEntry[] s=new SortEntry[shown.length];
    for(int i=0;i<s.length;i++)s[i]=new SortEntry(null,shown[i].getValues()[j],shown[i]);
    order(s);
  }
  public void headerPressed(MouseEvent e){
    // Shows every record in file order, with no cluster filter.
    if(experiment.records!=null)show(experiment.records);
  }
  public void rowPressed(MouseEvent e){
    int r=summaryTable.rowAtPoint(e.getPoint());
    String type=summaryTable.getValueAt(r,1).toString();
    if(type.length()==0)return;
    // A type of "html" is shown as HTML, any other non-empty type as plain text, in place of the
    // chart.
    JTextComponent text=type.equals("html")?new JEditorPane("text/html",document(r)):new JTextArea(document(r));
    text.setEditable(false);
    chartScroll.setViewportView(text);
  }
  public void releasePressed(MouseEvent e){
    // Releasing the slider re-runs the consensus at the threshold now in the field.
    applyActionPerformed(null);
  }
  public void filterPressed(MouseEvent e){
    for(int i=0;i<clusters.length;i++){
      DataRecord[] r=records(new int[]{i});
      // Selects the first cluster holding a record with the chosen name, which draws that cluster
      // through the tree's selection handler.
      for(int j=0;j<r.length;j++)if(r[j].getName().equals(rowCombo.getSelectedItem())){
        TreePath p=new TreePath(((DefaultMutableTreeNode)rootNode.getChildAt(i)).getPath());
        tree.setSelectionPath(p);
        tree.scrollPathToVisible(p);
        return;
      }
    }
  }
  public void selectPressed(MouseEvent e){
    labelName=(String)rowCombo.getSelectedItem();
    viewCombo.setSelectedIndex(6);
  }
  public void copyPressed(MouseEvent e){
    StringBuffer sb=new StringBuffer();
    // One tab-separated line per shown record, in drawn order, placed on the system clipboard.
    for(int i=0;i<shown.length;i++)sb.append(shown[i].toTabString()+"\n");
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()),null);
  }
  public void deletePressed(MouseEvent e){
    int[] s=selected();
    ArrayList l=new ArrayList(Arrays.asList(clusters));
    // Removing by position from the highest index down keeps the lower positions valid: {1, 3}
    // removes 3, then 1. The records of removed clusters are left in no cluster.
    for(int i=s.length-1;i>=0;i--)l.remove(s[i]);
    replace(l);
  }
  public void mergePressed(MouseEvent e){
    int[] s=selected();
    if(s.length<2)return;
    ArrayList rows=new ArrayList();
    ArrayList columns=new ArrayList();
    ArrayList members=new ArrayList();
    ArrayList links=new ArrayList();
    for(int i=0;i<s.length;i++){
      rows.addAll(clusters[s[i]].rows);
      columns.addAll(clusters[s[i]].columns);
      members.addAll(clusters[s[i]].members);
      links.addAll(clusters[s[i]].links);
    }
    ArrayList l=new ArrayList(Arrays.asList(clusters));
    // The lowest selected position is never removed, so the merged cluster goes there: {0, 2, 5}
    // removes 5 and 2, then sets position 0.
    for(int i=s.length-1;i>0;i--)l.remove(s[i]);
    l.set(s[0],new Cluster(rows,columns,members,links));
    replace(l);
  }
  /**
   * Splits the first selected cluster in two with k-means over its records' values.
   */
  public void splitPressed(MouseEvent e){
    int[] s=selected();
    if(s.length==0)return;
    ArrayList members=clusters[s[0]].members;
    DataRecord[] r=records(new int[]{s[0]});
    // records() follows member order, so r[i] is member i; each row starts with the record index,
    // so the parts can be mapped back to members.
    double[][] data=new double[r.length][];
    for(int i=0;i<r.length;i++){
      data[i]=new double[r[i].getValues().length+1];
      data[i][0]=Integer.valueOf(members.get(i).toString()).intValue();
      for(int j=1;j<data[i].length;j++)data[i][j]=r[i].getValues()[j-1];
    }
    ArrayList[] parts=KMeans.cluster(data,2,false);
    ArrayList l=new ArrayList(Arrays.asList(clusters));
    l.remove(s[0]);
    // Inserting at s[0] from the last part back leaves part 0 first at s[0]; an empty part adds no
    // cluster, and each new cluster has empty row and column lists.
    for(int p=parts.length-1;p>=0;p--){
      ArrayList part=new ArrayList();
      for(int i=0;i<parts[p].size();i++)part.add(String.valueOf((int)((double[])parts[p].get(i))[0]));
      if(part.size()>0)l.add(s[0],new Cluster(new ArrayList(),new ArrayList(),part));
    }
    replace(l);
  }
  public void detailPressed(MouseEvent e){
    // Index 0 is Table, mode 1.
    viewCombo.setSelectedIndex(0);
  }
  public void viewPressed(MouseEvent e){
    // Steps to the next view, wrapping from Highlight back to Table.
    viewCombo.setSelectedIndex((viewCombo.getSelectedIndex()+1)%VIEWS.length);
  }
  public void togglePressed(MouseEvent e){
    ChartRenderer.showLabels=!ChartRenderer.showLabels;
    // Each flag is flipped on its own, so flags that differ keep differing.
    ChartRenderer.showRowLabels=!ChartRenderer.showRowLabels;
    show(shown);
  }
  public void legendPressed(MouseEvent e){
    ChartRenderer.rainbow=!ChartRenderer.rainbow;
    show(shown);
  }
  /**
   * View settings back to their defaults; choosing the Heatmap view redraws.
   */
  public void resetPressed(MouseEvent e){
    ChartRenderer.transparent=true;
    ChartRenderer.useFixedScale=false;
    ChartRenderer.showLabels=true;
    ChartRenderer.showRowLabels=true;
    ChartRenderer.rainbow=false;
    labelName=null;
    hideConfidenceBox.setSelected(false);
    dataRangeBox.setSelected(true);
    orderColumnsBox.setSelected(false);
    fixedRangeBox.setSelected(false);
    axisBox.setSelected(true);
    meanOnlyBox.setSelected(false);
    // Fits the record's values plus 5 cells to the chart's width: 900 pixels and 40 values give
    // cells of 20.
    if(shown.length>0)columnWidth=Math.max(1,chartScroll.getWidth()/(5+shown[0].getValues().length));
    viewCombo.setSelectedIndex(1);
  }
  public void settingsPressed(MouseEvent e){
    tabs.setSelectedIndex(0);
  }
  public void toolbarPressed(MouseEvent e){
    checkRow.setVisible(!checkRow.isVisible());
  }
}

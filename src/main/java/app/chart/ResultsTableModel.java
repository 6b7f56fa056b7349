/*
 * Table model built from the given rows and headers whose two columns are both read-only, since
 * each flag in editable is false.
 */
package app.chart;

import javax.swing.table.DefaultTableModel;

class ResultsTableModel extends DefaultTableModel{
  final ExplorerPanel owner;
  boolean[] editable={false,false};
  ResultsTableModel(ExplorerPanel owner,Object[][] data,Object[] header){
    super(data,header);
    this.owner=owner;
  }
  public boolean isCellEditable(int row,int col){
    return editable[col];
  }
}

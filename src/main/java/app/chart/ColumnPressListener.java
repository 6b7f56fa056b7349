package app.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColumnPressListener extends MouseAdapter{
  final ExplorerPanel owner;
  ColumnPressListener(ExplorerPanel o){
    owner=o;
  }
  public void mousePressed(MouseEvent e){
    owner.columnPressed(e);
  }
}

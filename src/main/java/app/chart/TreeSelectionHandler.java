/*
 * Filters tree selection changes so that ExplorerPanel.onTreeSelection runs only when a non-root
 * node is selected and the first selected path's parent is the model root, meaning a direct child
 * of the root.
 */
package app.chart;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener {
    final ExplorerPanel panel;

    TreeSelectionHandler(ExplorerPanel panel) { this.panel = panel; }

    @Override public void valueChanged(TreeSelectionEvent event) {
        DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode)panel.tree
                .getLastSelectedPathComponent();
            // Null when the selection has been cleared, so a deselect triggers nothing.
            if (lastSelectedPathComponent == null) {
                return;
            }
            if (lastSelectedPathComponent.isRoot()) {
                return;
            }
            DefaultTreeModel model = (DefaultTreeModel)panel.tree.getModel();
            TreePath[] paths = panel.tree.getSelectionPaths();
            if (paths == null) {
                return;
            }
            // Only the first selection path is checked; when several are selected, all of them are
            // still passed on.
            TreePath path = paths[0];
            path = path.getParentPath();
            TreeNode treeNode = (TreeNode)path.getLastPathComponent();
            Object root = model.getRoot();
            if (root != treeNode) {
                return;
            }
            ExplorerPanel.onTreeSelection(panel, paths);
    }
}

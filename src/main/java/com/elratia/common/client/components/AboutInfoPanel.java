/*
 * Builds a read-only Name and Value table with one row per entry of the given list, in the list's
 * iteration order, inside a scroll pane that fills the panel. The rows are copied into the table
 * model when the panel is built, so later changes to the list do not show. The table starts unable
 * to take focus until setHonorKeyboardFocus allows it.
 */
package com.elratia.common.client.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.elratia.common.client.util.AboutInfo;
import com.elratia.common.client.util.AboutInfoList;

/**
 * Shows the lines of an about box in a two-column, read-only table.
 */
public class AboutInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTable table;

    public AboutInfoPanel(AboutInfoList info) {
        super(new BorderLayout());
        // Returning false for every cell keeps double-clicks and typing from opening a cell
        // editor.
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Value" }, 0) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (AboutInfo line : info) {
            model.addRow(new Object[] { line.getName(), line.getValue() });
        }
        table = new JTable(model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setFocusable(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * These set only preferred widths. Under AUTO_RESIZE_LAST_COLUMN, the value column takes up
     * any difference from the panel's width.
     */
    public void resetColumnWidths(int nameWidth, int valueWidth) {
        table.getColumnModel().getColumn(0).setPreferredWidth(nameWidth);
        table.getColumnModel().getColumn(1).setPreferredWidth(valueWidth);
    }

    /** @param honor true to let the table take the keyboard focus (to select and copy lines) */
    public void setHonorKeyboardFocus(boolean honor) {
        table.setFocusable(honor);
    }
}

/*
 * Shows SNMP results in a FlexTable inside a scroll panel, with a mask panel laid over the content
 * while a request runs or when there is nothing to show. A presenter drives it through the Display
 * interface: startRequest masks the view and enables stop, startProcess changes the message and
 * disables stop, setValue fills cells, and showResult puts the table back and lifts the mask.
 * pivot transposes into a new table that then replaces result, so later calls work on the
 * transposed copy. Per-column alignments are kept so pivot can reapply them.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;

import rs.zendenix.icmynet.mib.client.widgets.presenters.SnmpManagerPresenter;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;

/**
 * SNMP Manager panel view.
 * 
 */
public class SnmpManagerWidget extends Composite implements SnmpManagerPresenter.Display {

	interface Binder extends UiBinder<Widget, SnmpManagerWidget> {
	}

	private static Binder uiBinder = GWT.create(Binder.class);

	private static final String REQUEST_START = "Performing SNMP request...";
	private static final String PROCESS_START = "Processing...";
	private static final String NOT_ALLOWED = "Request not allowed";
	private static final String NO_DATA = "No data available";

	@UiField
	Label name;
	@UiField
	MenuItem pivot, next, refresh;
	@UiField
	LayoutPanel content;
	private FlexTable result;
	@UiField
	CustomScrollPanel scroll;
	@UiField
	FlowPanel mask;
	@UiField
	Label label;
	@UiField
	ImageButton stop;

	/**
	 * Holds the last alignment setValue was given for each column index; pivot looks it up by the
	 * new column index, and clear empties it.
	 */
	private HashMap<Integer, HasHorizontalAlignment.HorizontalAlignmentConstant> alignments = new HashMap<Integer, HasHorizontalAlignment.HorizontalAlignmentConstant>();

	/**
	 * Default constructor.
	 */
	public SnmpManagerWidget() {
		initWidget(uiBinder.createAndBindUi(this));
		result = new FlexTable();
		result.setStylePrimaryName("snmp-result-table");
		scroll.add(result);
		// Starts unmasked so the empty table is visible until a request begins.
		setMask(false);
	}

	/**
	 * @return the name
	 */
	@Override
	public Label getName() {
		return name;
	}

	@Override
	public HasClickHandlers getTable() {
		return result;
	}

	@Override
	public MenuItem getPivot() {
		return pivot;
	}

	@Override
	public MenuItem getNext() {
		return next;
	}

	@Override
	public MenuItem getRefresh() {
		return refresh;
	}

	@Override
	public Button getStop() {
		return stop;
	}

	@Override
	public int getClickedRow(ClickEvent event) {
		HTMLTable.Cell cell = result.getCellForEvent(event);
		// A click that does not land in a cell yields -1.
		return (cell == null) ? -1 : cell.getRowIndex();
	}

	@Override
	public int getClickedColumn(ClickEvent event) {
		HTMLTable.Cell cell = result.getCellForEvent(event);
		return (cell == null) ? -1 : cell.getCellIndex();
	}

	@Override
	public void setValue(int row, int column, String value, boolean writeable,
			HasHorizontalAlignment.HorizontalAlignmentConstant alignment) {
		FlexTable.FlexCellFormatter formatter = result.getFlexCellFormatter();
		if (alignment != null)
			alignments.put(column, alignment);
		// Null or empty values get a non-breaking space so the cell keeps its height; other values
		// go in as plain text.
		if (value == null || value.equals(""))
			result.setHTML(row, column, "&nbsp;");
		else
			result.setText(row, column, value);

		// set wordwrap if text larger then some value and reset if normal
		// mindfull for modified cells!
		if ((value != null) && value.length() >= 75) {
			formatter.setWordWrap(row, column, true);
		} else {
			formatter.setWordWrap(row, column, false);
		}

		// style check:
		if (row == 0) {
			formatter.setStyleName(row, column, "snmp-result-table-header");
			formatter.setHorizontalAlignment(row, column, HasHorizontalAlignment.ALIGN_CENTER);
		} else {
			if (column == 0)
				result.getRowFormatter().addStyleName(row, (row % 2 == 0) ? "snmp-result-table-even-row" : "snmp-result-table-odd-row");
			formatter.setStyleName(row, column, writeable ? "snmp-result-table-writeable" : "snmp-result-table-grid");
			if (alignment != null)
				formatter.setHorizontalAlignment(row, column, alignment);
		}
	}

	@Override
	public boolean pivot() {
		// An empty table, or a header row with exactly two cells, is left as it is and false is
		// returned.
		if (result.getRowCount() == 0) // no elements anyway
			return false;
		if (result.getCellCount(0) == 2) // single oid, no pivot needed
			return false;
		// do pivot
		FlexTable pivotedTable = new FlexTable();
		pivotedTable.setStylePrimaryName("snmp-result-table");
		FlexTable.FlexCellFormatter formatter = result.getFlexCellFormatter();
		FlexTable.FlexCellFormatter pivotedFormatter = pivotedTable.getFlexCellFormatter();

		int rowCnt = result.getRowCount(), colCnt = result.getCellCount(0);
		// table headers don't have correct styles, but rows ho. Check for that
		boolean pivoted = result.getFlexCellFormatter().getStyleName(1, 0).equals("snmp-result-table-header");
		// Source column i becomes row i and cell (i,j) copies text and style from source (j,i), so
		// a 3 by 4 table becomes 4 by 3; row 0 of an already pivoted table skips the row style
		// because it becomes the header again.
		for (int i = 0; i < colCnt; i++) {
			if (!pivoted || ((pivoted) && (i > 0)))
				pivotedTable.getRowFormatter().addStyleName(i, "snmp-result-table-row");
			for (int j = 0; j < rowCnt; j++) {
				pivotedTable.setText(i, j, result.getText(j, i));
				pivotedFormatter.setWordWrap(i, j, false);
				pivotedFormatter.setVerticalAlignment(i, j, HasVerticalAlignment.ALIGN_MIDDLE);
				pivotedFormatter.setStyleName(i, j, formatter.getStyleName(j, i));
				// A first pivot centers every cell; pivoting back centers row 0 and gives the
				// other cells the stored alignment for column j.
				if (!pivoted) {
					pivotedFormatter.setHorizontalAlignment(i, j, HasHorizontalAlignment.ALIGN_CENTER);
				} else if (i == 0) {
					pivotedFormatter.setHorizontalAlignment(i, j, HasHorizontalAlignment.ALIGN_CENTER);
				} else {
					HasHorizontalAlignment.HorizontalAlignmentConstant alignment = alignments.get(j);
					if (alignment != null)
						pivotedFormatter.setHorizontalAlignment(i, j, alignment);
				}
			}
		}
		scroll.clear();
		scroll.add(pivotedTable);
		scroll.refresh();
		result = pivotedTable;
		return true;
	}

	@Override
	public void clear() {
		// Removes all rows and stored alignments and lifts the mask, leaving the same table in
		// place.
		result.removeAllRows();
		alignments.clear();
		setMask(false);
	}

	@Override
	public void showNotAllowed() {
		// Takes the table out of the scroll panel and shows only the message, with stop hidden.
		scroll.clear();
		scroll.refresh();
		// TODO unify text display
		label.setText(NOT_ALLOWED);
		stop.setEnabled(false);
		stop.setVisible(false);
		setMask(true);
	}

	@Override
	public void showNoData() {
		scroll.clear();
		scroll.refresh();
		// TODO unify text display
		label.setText(NO_DATA);
		stop.setEnabled(false);
		stop.setVisible(false);
		setMask(true);
	}

	@Override
	public void startRequest() {
		scroll.clear();
		scroll.refresh();
		// TODO unify text display
		label.setText(REQUEST_START);
		// Stop is shown and enabled only while the request is pending. startProcess disables it.
		stop.setVisible(true);
		stop.setEnabled(true);
		setMask(true);
	}

	@Override
	public void startProcess() {
		label.setText(PROCESS_START);
		// Stop stays visible but disabled while the response is processed.
		stop.setEnabled(false);
	}

	@Override
	public void showResult() {
		// startRequest and the show methods remove the table from the scroll panel, so it has to
		// be added back here.
		scroll.clear();
		scroll.add(result);
		scroll.refresh();
		setMask(false);
	}

	public void setMask(boolean set) {
		// A mask height of 100% covers the content and 0% hides it; forceLayout applies the change
		// at once.
		content.setWidgetBottomHeight(mask, 0, Style.Unit.PX, set ? 100 : 0, Style.Unit.PCT);
		content.forceLayout();
	}
}

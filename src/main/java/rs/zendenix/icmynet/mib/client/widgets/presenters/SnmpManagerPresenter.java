/*
 * Shows the result of an SNMP get for one OID on one device as a grid and lets the user write
 * values back to the device. request() clears the display and executes a SnmpGetCommand.
 * processResponse fills cells from either an SnmpTable or an SnmpList, then offers Next for
 * continued results or Refresh otherwise. handleClick maps a clicked cell back to a table column
 * or list element, fires TreeSetEvent for header cells, or opens an input popup whose confirmation
 * reaches sendSetRequest. The fields table, list, pivoted and command are shared by all these
 * callbacks, so Stop and Next always act on the command built by the latest request.
 */
package rs.zendenix.icmynet.mib.client.widgets.presenters;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.TextBox;

import java.util.Iterator;
import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpGetCommand;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpGetResponse;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpSetCommand;
import rs.zendenix.icmynet.mib.client.commands.snmp.SnmpSetResponse;
import rs.zendenix.icmynet.mib.client.dialogs.SnmpSetDialog;
import rs.zendenix.icmynet.mib.client.events.TreeSetEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.objects.SnmpList;
import rs.zendenix.icmynet.mib.client.objects.SnmpListElement;
import rs.zendenix.icmynet.mib.client.objects.SnmpTable;
import rs.zendenix.icmynet.mib.client.objects.SnmpTableColumn;
import rs.zendenix.icmynet.mib.client.objects.SnmpValueMapping;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class SnmpManagerPresenter {
	/**
	 * Every row and column passed to or read from the view is in view coordinates, so the
	 * presenter swaps them itself whenever the view is pivoted.
	 */
	public interface Display {
		Label getName();
		HasClickHandlers getTable();
		Button getStop();
		MenuItem getPivot();
		MenuItem getNext();
		MenuItem getRefresh();
		int getClickedRow(ClickEvent event);
		int getClickedColumn(ClickEvent event);
		void setValue(int row, int column, String value, boolean writable, HorizontalAlignmentConstant align);
		boolean pivot();
		void clear();
		void showNotAllowed();
		void showNoData();
		void startRequest();
		void startProcess();
		void showResult();
	}
	
	private Display widget;
	/**
	 * The table and list fields hold the last response's result, and at most one of them is
	 * non-null at a time.
	 */
	private SnmpTable table;
	private SnmpList list;
	/**
	 * True while the view shows rows and columns transposed; it flips only when the view's pivot()
	 * reports success.
	 */
	private boolean pivoted;
	/**
	 * The command most recently executed, kept so the Stop handler can re-send that same command
	 * with its stop flag set.
	 */
	private SnmpGetCommand command;
	/**
	 * The name and oid given at construction, which request() (and so Refresh) always uses; Next
	 * pages build their own from the response instead.
	 */
	private String name;
	private String oid;
	private SnmpDevice device;
	
	/**
	 * No request is sent here, so the grid stays empty until request() runs.
	 */
	public SnmpManagerPresenter(Display display, String name, String oid, SnmpDevice device) {
		this.name = name;
		this.oid = oid;
		this.device = device;
		widget = display;
		widget.getTable().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				handleClick(event);
			}
		});
		widget.getName().setText(device.getName());
		widget.getStop().setEnabled(true);
		widget.getStop().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Stop re-executes the current command with the stop flag set; only a response
				// disables Stop and clears the flag, so a failure leaves Stop enabled.
				command.setStop(true);
				Framework.execute(command, new ServiceResponse<SnmpGetResponse>() {
					@Override
					public void onResponse(SnmpGetResponse response) {
						widget.getStop().setEnabled(false);
						command.setStop(false);
					}

					@Override
					public void onFailure(Throwable caught) {
					}
					
				});
			}
		});
		this.widget.getPivot().setCommand(new Command(){

			@Override
			public void execute() {
				pivot();
			}});
		// Next starts as an empty command and only becomes useful when processResponse installs a
		// paging command for a continued response.
		this.widget.getNext().setCommand(new Command(){

			@Override
			public void execute() {
			}});
		this.widget.getRefresh().setCommand(new Command(){

			@Override
			public void execute() {
				request();
			}});
	}
	
	public void pivot() {
		if(widget.pivot()) {
			widget.getTable().addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					handleClick(event);
				}
			});
			pivoted = !pivoted;
		}
	}
	
	private void handleClick(ClickEvent event) {
		// When pivoted, the view's row and column swap back into model terms: a click at view row
		// 3, column 2 gives col 3 and row 2.
		final int col = !pivoted ? widget.getClickedColumn(event) : widget.getClickedRow(event);
		final int row = !pivoted ? widget.getClickedRow(event) : widget.getClickedColumn(event);
		// Only the field of the last response's kind is set; processResponse resets both.
		if(table != null) {
			// Model column 0 holds the row indexes, so column n maps to getColumns().get(n - 1),
			// and clicks on the index column do nothing.
			if (col < 1)
				return;
			SnmpTableColumn column = table.getColumns().get(col - 1);
			// Row 0 is the header row of column names, so clicking a header opens that column's
			// OID in the tree.
			if(row == 0) {
				Framework.fireEvent(new TreeSetEvent(column.getOid()));
			} else {
				if(column.isWriteable()) {
					// The row index string is appended to the column OID with no separator added,
					// so data row r uses getIndexes().get(r - 1).
					String oid = column.getOid() + table.getIndexes().get(row - 1);
					String dataType = column.getSyntax();
					List<SnmpValueMapping> values = column.getValueMap();
					showInputPopup(row, col, oid, dataType, values, event);
				}
			}
		} else if(list != null) {
			// List row 0 holds the "oid"/"value" captions, so element i sits at row i + 1; a click
			// on its name cell in column 0 fires TreeSetEvent.
			if (row < 1)
				return;
			SnmpListElement element = list.getElements().get(row - 1);
			if(col == 0) {
				Framework.fireEvent(new TreeSetEvent(element.getOid()));
			} else {
				if(element.isWriteable()) {
					String oid = element.getOid();
					String dataType = element.getSyntax();
					List<SnmpValueMapping> values = element.getValueMap();
					showInputPopup(row, col, oid, dataType, values, event);
				}
			}
		}
	}
	
	
	/**
	 * A null choice list gives a free-text box, while any other list gives a ListBox; in both
	 * cases Escape hides the popup and Enter or Confirm sends the value.
	 */
	private void showInputPopup(final int row, final int col, final String oid, final String dataType, final List<SnmpValueMapping> choiceValues, ClickEvent event) {
		final DecoratedPopupPanel popup = new DecoratedPopupPanel(true);
		popup.setStylePrimaryName("snmp-set");
		SnmpSetDialog input = new SnmpSetDialog();
		if(choiceValues == null) {
			final TextBox textInput = new TextBox();
			textInput.addKeyDownHandler(new KeyDownHandler() {
				@Override
				public void onKeyDown(KeyDownEvent event) {
					if(event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE)
						popup.hide();
					else if(event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
						sendSetRequest(oid, dataType, choiceValues, textInput.getText(), row, col, popup);
				}
			});
			input.setLabel("Enter '" + dataType + "' value");
			input.addInput(textInput);
			input.getCancel().addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent clickEvent) {
					popup.hide();
				}
			});
			input.getConfirm().addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent clickEvent) {
					sendSetRequest(oid, dataType, choiceValues, textInput.getText(), row, col, popup);
				}
			});
		} else {
			final ListBox selection = new ListBox();
			Iterator<SnmpValueMapping> it = choiceValues.iterator();
			while(it.hasNext()) {
				SnmpValueMapping item = it.next();
				// The ListBox shows the mapped texts, so the chosen text, not a raw value, is sent
				// along with the choice list.
				selection.addItem(item.getMappedvalue());
			}
			selection.addKeyDownHandler(new KeyDownHandler() {
				@Override
				public void onKeyDown(KeyDownEvent event) {
					if(event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE)
						popup.hide();
					else if(event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
						sendSetRequest(oid, dataType, choiceValues, selection.getItemText(selection.getSelectedIndex()), row, col, popup);
				}
			});
			input.setLabel("Select value");
			input.addSelection(selection);
			input.getCancel().addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent clickEvent) {
					popup.hide();
				}
			});
			input.getConfirm().addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent clickEvent) {
					sendSetRequest(oid, dataType, choiceValues, selection.getItemText(selection.getSelectedIndex()), row, col, popup);
				}
			});
		}
		popup.setWidget(input);
		popup.show();
		// The popup must be shown before this point so its offset size is known; its bottom-right
		// corner is then placed on the clicked cell's bottom-right corner.
		FlexTable tab = (FlexTable) event.getSource();
		// The cell element is looked up in view coordinates, so model row and col are swapped back
		// when pivoted.
		Element cellElem = tab.getCellFormatter().getElement(!pivoted ? row : col, !pivoted ? col : row);
		int x = cellElem.getAbsoluteRight() - popup.getOffsetWidth();
		int y = cellElem.getAbsoluteBottom() - popup.getOffsetHeight();
		popup.setPopupPosition(x, y);
		input.focus();
	}
	
	/**
	 * A yes/no dialog guards every write; Yes sends the set command and hides the popup at once,
	 * without waiting for the reply, while No only hides the popup.
	 */
	private void sendSetRequest(final String oid, final String dataType, final List<SnmpValueMapping> choices, final String value, final int row, final int col, final DecoratedPopupPanel popup) {
		AdvancedInfoDialog dialog = new AdvancedInfoDialog("Set value on device?", AdvancedInfoDialog.AdvancedDialogType.YESNO);
		dialog.addYesClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				SnmpSetCommand command = new SnmpSetCommand(Framework.getSession("mib"), oid, value, dataType, choices, device);
				Framework.execute(command, new ServiceResponse<SnmpSetResponse>() {
					@Override
					public void onResponse(SnmpSetResponse response) {
						if (response.isSuccess()) {
							// On success, the value returned by the device, not the typed text, is
							// written back into the clicked cell in view coordinates, which stays
							// writable.
							widget.setValue(!pivoted ? row : col, !pivoted ? col : row,
									response.getValue(), true, null);
						} else {
							Framework.fireEvent(new MessageEvent(
									MessageType.WARNING, "Value not set: "
											+ response.getValue()));
						}
					}
					@Override
					public void onFailure(Throwable caught) {
						Framework.fireEvent(new MessageEvent(
								MessageType.CRITICAL, "Value not set: "
										+ caught.getMessage()));
					}
				});
				popup.hide();
			}
		});
		dialog.addNoClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				popup.hide();
			}
		});
		dialog.center();
		dialog.show();
	}
	
	public void request() {
		// All three menu items stay hidden until processResponse decides which ones apply to the
		// reply.
		this.widget.clear();
		this.widget.startRequest();
		this.widget.getPivot().setVisible(false);
		this.widget.getNext().setVisible(false);
		this.widget.getRefresh().setVisible(false);
		// Replacing the command field here makes Stop target this request.
		command = new SnmpGetCommand(Framework.getSession("mib"), System.currentTimeMillis(), name, oid, device);
		Framework.execute(command, new ServiceResponse<SnmpGetResponse>() {
			@Override
			public void onResponse(SnmpGetResponse response) {
				widget.startProcess();
				processResponse(response);
			}

			@Override
			public void onFailure(Throwable caught) {
				// After a failure all three menu items stay hidden, so no Refresh is offered in
				// the menu.
				widget.showNotAllowed();
				widget.getPivot().setVisible(false);
				widget.getRefresh().setVisible(false);
				widget.getNext().setVisible(false);
				Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Error - " + caught.getMessage()));
			}
		});
	}
	
	private void processResponse(SnmpGetResponse response) {
		// Both result fields are reset before filling, so handleClick never reads a result from an
		// earlier reply.
		this.widget.getPivot().setVisible(false);
		this.widget.getNext().setVisible(false);
		this.widget.getRefresh().setVisible(false);
		this.table = null;
		this.list = null;
		if(response.getTable() != null) {
			this.table = response.getTable();
			List<SnmpTableColumn> columns = table.getColumns();
			for(int i = 0; i < columns.size(); i++) {
				SnmpTableColumn column = columns.get(i);
				// Column i takes view column i + 1, and its header stays blank when the column has
				// no values; each column writes only its own length, so shorter columns leave
				// lower cells unset.
				this.widget.setValue(0, i + 1, column.getLength() > 0 ? column.getName() : "", false, HasHorizontalAlignment.ALIGN_RIGHT);
				for(int j = 0; j < column.getLength(); j++) {
					this.widget.setValue(j + 1, i + 1, column.getValueAt(j), column.isWriteable(), getColumnAlignment(column.getSyntax()));
				}
			}
			// Index j goes to row j + 1 of column 0, matching the getIndexes().get(row - 1) lookup
			// in handleClick.
			this.widget.setValue(0, 0, "index", false, null);
			List<String> indexes = this.table.getIndexes();
			for(int j = 0; j < indexes.size(); j++) {
				this.widget.setValue(j + 1, 0, indexes.get(j), false, HasHorizontalAlignment.ALIGN_RIGHT);
			}
			// Only table results offer Pivot; list results keep it hidden.
			this.widget.getPivot().setVisible(true);
			this.widget.showResult();
		} else if(response.getList() != null) {
			this.list = response.getList();
			// A list with no elements is shown as no data, just like a reply carrying neither
			// table nor list.
			if(this.list.getLength() > 0) {
				this.widget.setValue(0, 0, "oid", false, null);
				this.widget.setValue(0, 1, "value", false, null);
				List<SnmpListElement> elements = list.getElements();
				for(int i = 0; i < elements.size(); i++) {
					SnmpListElement element = elements.get(i);
					this.widget.setValue(i + 1, 0, element.getName(), false, HasHorizontalAlignment.ALIGN_RIGHT);
					this.widget.setValue(i + 1, 1, element.getValue(), element.isWriteable(), HasHorizontalAlignment.ALIGN_LEFT);
				}
				this.widget.showResult();
			} else {
				this.widget.showNoData();
			}
		} else {
			this.widget.showNoData();
		}
		
		// A continued reply installs a Next command built from its own name, oid and fromIndex;
		// its reply goes back into processResponse, so paging chains one page at a time, and
		// Refresh appears only on the last page, restarting from the constructor's OID.
		if(response.isContinued()) {
			final String oid = response.getOid();
			final String name = response.getName();
			final String fromIndex = response.getFromIndex();
			this.widget.getNext().setCommand(new Command(){

				@Override
				public void execute() {
					widget.getNext().setVisible(false);
					widget.getPivot().setVisible(false);
					// Assigning the command field lets Stop halt a Next page as well.
					command = new SnmpGetCommand(Framework.getSession("mib"), System.currentTimeMillis(), name, oid, device);
					command.setFromIndex(fromIndex);
					widget.clear();
					widget.startRequest();
					Framework.execute(command, new ServiceResponse<SnmpGetResponse>() {
						@Override
						public void onResponse(SnmpGetResponse response) {
							widget.startProcess();
							processResponse(response);
						}

						@Override
						public void onFailure(Throwable caught) {
							widget.showNotAllowed();
							widget.getPivot().setVisible(false);
							widget.getRefresh().setVisible(false);
							widget.getNext().setVisible(false);
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Error - " + caught.getMessage()));
						}
					});
				}});
			this.widget.getNext().setVisible(true);
		} else {
			this.widget.getRefresh().setVisible(true);
		}
	}
	
	/**
	 * "DisplayString" maps to left and "TimeTicks" to center, while "INTEGER" or null stays right;
	 * the contains check is case-sensitive, so any syntax containing "String" also aligns left.
	 */
	private HorizontalAlignmentConstant getColumnAlignment(String dataType) {
		HorizontalAlignmentConstant alignment = HasHorizontalAlignment.ALIGN_RIGHT;
		if(dataType != null) { 
			if(dataType.equalsIgnoreCase("OCTET STRING") || dataType.equalsIgnoreCase("OBJECT IDENTIFIER") || dataType.equalsIgnoreCase("DisplayString") || dataType.contains("String")) { 
				alignment = HasHorizontalAlignment.ALIGN_LEFT; 
			} else if(dataType.equalsIgnoreCase("TimeTicks") || dataType.equalsIgnoreCase("DateAndTime")) { 
				alignment = HasHorizontalAlignment.ALIGN_CENTER; 
			} 
		}
		return alignment;
	}
}

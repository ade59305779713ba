/*
 * Implements the search presenter's display: a query box, a search menu item, and a FlexTable
 * inside a custom scroll panel. The table shows either a one-cell status message or a grid with
 * Name, Module and OID columns. The presenter drives it through setProcessing, setNoResults,
 * setSearchResults and clearResults, each of which rebuilds the table from row 0 and then calls
 * scroll.refresh. getSelection maps a table click back to an OID. Focus is given to the query box,
 * deferred, on construction and on every activate.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.HasKeyUpHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.mib.client.objects.MibSearchResult;
import rs.zendenix.icmynet.mib.client.widgets.presenters.MibSearchPresenter;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.framework.client.ui.GuiUtil;

public class MibSearchWidget extends Composite implements MibSearchPresenter.Display, RequiresActivate {

    private static Binder uiBinder = GWT.create(Binder.class);

    @UiField TextBox query;
    @UiField MenuItem search;
    @UiField CustomScrollPanel scroll;
    
    /**
     * Created in code rather than by the template, and added to the scroll panel in the
     * constructor.
     */
    private FlexTable results;

    public MibSearchWidget() {
        initWidget(uiBinder.createAndBindUi(this));
        
        results = new FlexTable();
        scroll.add(results);
        
        // The table starts with a hint message in cell 0,0 until the first search.
        clearResults();
        FlexTable.FlexCellFormatter formatter = results.getFlexCellFormatter();
        results.setText(0, 0, "enter part of name or OID to search for in the MIB database...");
        formatter.setStylePrimaryName(0, 0, "mib-search-results-message");
        scroll.refresh();
        
        // Deferred so focus is set after the constructor returns and the caller has had a chance
        // to add the widget to the page.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                GuiUtil.setInitialFocus(query);
            }
        });
    }
    
    @Override
    public HasClickHandlers getSearchResults() {
        // The presenter listens for clicks on the whole table and passes each event to
        // getSelection.
        return results;
    }

    @Override
    public void setProcessing() {
        clearResults();
        FlexTable.FlexCellFormatter formatter = results.getFlexCellFormatter();
        results.setText(0, 0, "searching...");
        formatter.setStylePrimaryName(0, 0, "mib-search-results-message");
        scroll.refresh();
    }
    
    @Override
    public void setNoResults() {
        clearResults();
        FlexTable.FlexCellFormatter formatter = results.getFlexCellFormatter();
        results.setText(0, 0, "no data available");
        formatter.setStylePrimaryName(0, 0, "mib-search-results-message-red");
        scroll.refresh();
    }

    @Override
    public String getSelection(ClickEvent event) {
        try {
            // A click outside any cell gives no cell, and the resulting exception is caught and
            // returns null. Row 0 is the header or the status message, so it also yields null.
            // Clicking row 3 returns column 2, which is the OID of rows.get(2).
            int row = results.getCellForEvent(event).getRowIndex();
            if (row > 0) {
                return results.getText(row, 2);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
    
    @Override
    public HasKeyUpHandlers getInput() {
        return query;
    }

    @Override
    public HasValue<String> getQuery() {
        return query;
    }

    @Override
    public MenuItem getCommand() {
        return search;
    }

    @Override
    public void setSearchResults(List<MibSearchResult> rows) {
        // The header occupies row 0, so result i goes to row i + 1. An empty list leaves only the
        // header.
        results.removeAllRows();
        FlexTable.FlexCellFormatter formatter = results.getFlexCellFormatter();
        results.setText(0, 0, "Name");
        formatter.setStylePrimaryName(0, 0, "mib-search-results-header");
        results.setText(0, 1, "Module");
        formatter.setStylePrimaryName(0, 1, "mib-search-results-header");
        results.setText(0, 2, "OID");
        formatter.setStylePrimaryName(0, 2, "mib-search-results-header");
        
        for (int i = 0; i < rows.size(); i++) {
            results.setText(i + 1, 0, rows.get(i).getName());
            formatter.setStylePrimaryName(i + 1, 0, "mib-search-results-name");
            results.setText(i + 1, 1, rows.get(i).getModule());
            formatter.setStylePrimaryName(i + 1, 1, "mib-search-results-name");
            results.setText(i + 1, 2, rows.get(i).getOid());
            formatter.setStylePrimaryName(i + 1, 2, "mib-search-results-oid");
        }
        scroll.refresh();
    }

    @Override
    public void clearResults() {
        // Removes every row, status messages included, leaving an empty table.
        results.removeAllRows();
        scroll.refresh();
    }

    @Override
    public void activate() {
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                GuiUtil.setInitialFocus(query);
            }
        });
    }

    interface Binder extends UiBinder<Widget, MibSearchWidget> { }
}

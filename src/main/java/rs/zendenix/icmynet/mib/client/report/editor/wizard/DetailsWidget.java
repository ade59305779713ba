/*
 * Displays MIB details in a collapsible panel made of a FlexTable inside a custom scroll panel,
 * plus a hide bar whose icon, title and position follow the open flag. A click on the bar only
 * reaches the handler passed to addHideHandler; the open state changes only when setOpen is
 * called. setDetails rebuilds the table from the details object on each call.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.objects.MibDetails;
import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.mib.client.widgets.presenters.MibDetailsPresenter;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;

public class DetailsWidget extends Composite implements MibDetailsPresenter.Display {

	interface Binder extends UiBinder<Widget, DetailsWidget> {
	}

	private static Binder uiBinder = GWT.create(Binder.class);

	@UiField
	LayoutPanel main;

	@UiField
	CustomScrollPanel scroll;

	@UiField
	SimplePanel hide;

	@UiField
	Image hideIcon;

	private FlexTable details;

	/**
	 * Starts open, matching the down icon set in the constructor.
	 */
	private boolean open = true;

	public DetailsWidget() {
		initWidget(uiBinder.createAndBindUi(this));

		this.setStylePrimaryName("mib-details-panel");

		hideIcon.setResource(MibControlImages.images.down());

		details = new FlexTable();

		scroll.add(details);

		scroll.refresh();
	}

	public boolean isOpen() {
		return open;
	}

	public CustomScrollPanel getScroll() {
		return scroll;
	}

	public void setOpen(boolean open) {
		this.open = open;
		if (open) {
			hideIcon.setResource(MibControlImages.images.down());
			hide.setTitle("Hide details");
			// The hide bar stays at the top with an 18px height in both states; when closed it is
			// moved down by one pixel, 1 instead of 0.
			main.setWidgetTopHeight(hide, 0, Style.Unit.PX, 18, Style.Unit.PX);
			hide.setStylePrimaryName("mib-details-open");
		} else {
			hideIcon.setResource(MibControlImages.images.up());
			hide.setTitle("Show details");
			main.setWidgetTopHeight(hide, 1, Style.Unit.PX, 18, Style.Unit.PX);
			hide.setStylePrimaryName("mib-details-closed");
		}

		// Runs after either branch, once the icon, title and position have changed.
		scroll.refresh();
	}

	public void addHideHandler(ClickHandler handler) {
		hide.addDomHandler(handler, ClickEvent.getType());
	}

	@Override
	public void setDetails(MibDetails object) {
		// Rows are cleared before the null check, so passing null leaves an empty table.
		details.removeAllRows();
		if (object == null) {
			return;
		}
		FlexTable.FlexCellFormatter formatter = details.getFlexCellFormatter();
		// j counts only the rows actually written, separate from i, so skipped properties leave no
		// gaps; if only the third and fifth properties match, they fill rows 0 and 1.
		int j = 0;
		for (int i = 0; i < object.getDetailCount(); i++) {
			// Name and value are read from the object's current position, which object.next() at
			// the end of each pass advances; getDetailCount bounds the number of passes.
			String propName = object.getDetailName();
			// Only the OID and the description are shown
			if (propName.equalsIgnoreCase("oid") || propName.equalsIgnoreCase("Description")) {
				details.setText(j, 0, object.getDetailName());
				formatter.setHorizontalAlignment(j, 0, HasHorizontalAlignment.ALIGN_LEFT);
				formatter.setVerticalAlignment(j, 0, HasVerticalAlignment.ALIGN_TOP);
				formatter.setWidth(j, 0, "100px");
				formatter.addStyleName(j, 0, "mib-explorer-details-name");
				
				details.setText(j, 1, object.getDetailValue());
				formatter.setHorizontalAlignment(j, 1, HasHorizontalAlignment.ALIGN_LEFT);
				formatter.setVerticalAlignment(j, 1, HasVerticalAlignment.ALIGN_TOP);
				// The OID value reuses the name style, while the description value gets the item
				// style.
				if (propName.equalsIgnoreCase("oid")) {
					formatter.addStyleName(j, 1, "mib-explorer-details-name");
				} else {
					formatter.addStyleName(j, 1, "mib-explorer-details-item");
				}
				j++;
			}
			object.next();
		}
	}

}

/*
 * Details panel: a two-column table of name and value rows inside a custom scroll panel, filled by
 * MibDetailsPresenter through setDetails, with a hide bar whose clicks go to a handler supplied
 * from outside. The panel does not resize itself; setOpen only swaps the bar's icon, tooltip,
 * offset and style to match a state the owner has already laid out.
 */
package rs.zendenix.icmynet.mib.client.widgets;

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

  interface Binder extends UiBinder<Widget, DetailsWidget> {}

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
   * Starts true to match the initial down icon, and changes only through setOpen.
   */
  private boolean open = true;

  public DetailsWidget() {

    initWidget(uiBinder.createAndBindUi(this));

    setStylePrimaryName("mib-details-panel");
    
    hideIcon.setResource(MibControlImages.images.down());
    
    details = new FlexTable();
    scroll.add(details);
    // Refreshed after the table is added so the scroll panel measures its new content.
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
      main.setWidgetTopHeight(hide, 0, Style.Unit.PX, 18, Style.Unit.PX);
      hide.setStylePrimaryName("mib-details-open");
    } else {
      hideIcon.setResource(MibControlImages.images.up());
      hide.setTitle("Show details");
      
      main.setWidgetTopHeight(hide, 1, Style.Unit.PX, 18, Style.Unit.PX);
      hide.setStylePrimaryName("mib-details-closed");
    }
    
    scroll.refresh();
  }
  
  public void addHideHandler(ClickHandler handler) {
    
    // Registered as a DOM handler because SimplePanel has no click handler method of its own.
    hide.addDomHandler(handler, ClickEvent.getType());
  }
  
  @Override
  public void setDetails(MibDetails object) {

    // Old rows are removed first, so a null object leaves an empty table.
    details.removeAllRows();

    if (object == null) {
      return;
    }

    FlexTable.FlexCellFormatter formatter = details.getFlexCellFormatter();

    // MibDetails works as a cursor: the getters read the current detail and next advances, so each
    // pass of the loop calls next once, at its end.
    for (int i = 0; i < object.getDetailCount(); i++) {

      details.setText(i, 0, object.getDetailName());
      formatter.setHorizontalAlignment(i, 0, HasHorizontalAlignment.ALIGN_LEFT);
      formatter.setVerticalAlignment(i, 0, HasVerticalAlignment.ALIGN_TOP);
      formatter.setWidth(i, 0, "100px");
      formatter.addStyleName(i, 0, "mib-explorer-details-name");

      details.setText(i, 1, object.getDetailValue());
      formatter.setHorizontalAlignment(i, 1, HasHorizontalAlignment.ALIGN_LEFT);
      formatter.setVerticalAlignment(i, 1, HasVerticalAlignment.ALIGN_TOP);
      // Values of the name and oid details, matched ignoring case, share the name style; all other
      // values get the item style.
      if (object.getDetailName().equalsIgnoreCase("name") || object.getDetailName().equalsIgnoreCase("oid")) {
        formatter.addStyleName(i, 1, "mib-explorer-details-name");
      } else {
        formatter.addStyleName(i, 1, "mib-explorer-details-item");
      }

      object.next();
    }
  }
}

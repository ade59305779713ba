/*
 * Control area of the MIB explorer, built from a UiBinder template: a tab panel, a stack of MIB
 * tree, optional favorites and SNMP views panels, a device panel, and a details panel that can be
 * collapsed. It remembers the last element announced by MibElementSelectionEvent on the Framework
 * bus and the current SNMP device. The request buttons of the tree and favorites panels turn that
 * pair into a new SNMP manager tab in the content panel. setContent must be called first, because
 * requests and searches do nothing while content is null. With no device chosen yet, a quick
 * device dialog comes first and the request resumes once a device is picked.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.layout.client.Layout;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.StackLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.dialogs.QuickDeviceDialog;
import rs.zendenix.icmynet.mib.client.events.DialogDeviceSelectEvent;
import rs.zendenix.icmynet.mib.client.events.MibElementSelectionEvent;
import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.mib.client.widgets.devices.DeviceTreeGlassWrapper;
import rs.zendenix.icmynet.mib.client.widgets.devices.DeviceTreeModel;
import rs.zendenix.icmynet.mib.client.widgets.presenters.MibDetailsPresenter;
import rs.zendenix.icmynet.mib.client.widgets.presenters.MibSearchPresenter;
import rs.zendenix.icmynet.mib.client.widgets.presenters.SnmpManagerPresenter;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.commons.tab.CustomTabHeader;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class ControlPanel extends Composite implements DeviceTreeGlassWrapper.DeviceHandler {

  interface Binder extends UiBinder<Widget, ControlPanel> {};
  
  private static final int ANIMATION_DURATION = 300;
  
  private static Binder uiBinder = GWT.create(Binder.class);
  
  /**
   * Provided rather than created by the binder because it needs constructor arguments; its
   * animation is switched off before binding.
   */
  @UiField(provided=true)
  AdvancedTabPanel tabs = new AdvancedTabPanel(40, Style.Unit.PX, false, false);
  
  @UiField
  LayoutPanel main;
  
  @UiField
  StackLayoutPanel controlStack;
  
  @UiField
  DetailsWidget details;
  
  @UiField 
  LayoutPanel device;
  
  private MibTreeGlassWrapper treeWrapper;
  private MibFavoritesGlassWrapper favoritesWrapper;
  private DeviceTreeGlassWrapper deviceWrapper;
  private MibSnmpReportWidgetWrapper reportWrapper;
  
  /**
   * Tab panel that receives search and SNMP manager tabs; null until setContent is called.
   */
  private AdvancedTabPanel content;
    
  /**
   * Set through setDevice or by the quick device dialog, and read by makeRequest.
   */
  private SnmpDevice deviceSelected;
  private String nameSelected;
  private String oidSelected;
  
  public ControlPanel() {
    
    tabs.setAnimationDuration(0);
    
    initWidget(uiBinder.createAndBindUi(this));

    controlStack.setStylePrimaryName("mib-menu-panel");
    
    // Tree tab
    treeWrapper = new MibTreeGlassWrapper();
    controlStack.add(treeWrapper, "MIB Tree", 30);
    
    // Favorites tab; Show only for user or showcase
    if (!Framework.getUserPrivileges().isGuest() ||
        Framework.getUserPrivileges().isShowCase() ) {
      // The same privilege test guards the handler registration further down, so favoritesWrapper
      // is only used when it was created here.
      favoritesWrapper = new MibFavoritesGlassWrapper();
      controlStack.add(favoritesWrapper, "Favorites", 30);
    }
    // Gets this panel now, and the content tab panel later through setContent.
    reportWrapper = new MibSnmpReportWidgetWrapper(this);
    controlStack.add(reportWrapper, "SNMP Views", 30);
    
    
    // Control clicks
    treeWrapper.getRequestControl().addClickHandler(new ClickHandler() {
      
      @Override
      public void onClick(ClickEvent event) {
        
        // Uses whatever element was announced last; both request controls share makeRequest.
        makeRequest(nameSelected, oidSelected);
      }
    });
    
    treeWrapper.getSearchControl().addClickHandler(new ClickHandler() {
      
      @Override
      public void onClick(ClickEvent event) {
        
        // Open search tab
        if (content != null) {
        
          // Each click adds a new Search tab with its own widget and presenter.
          CustomTabHeader tabHeader = new CustomTabHeader("Search", true);
          MibSearchWidget tabContent = new MibSearchWidget();
          
          new MibSearchPresenter(tabContent);
          
          content.add(tabContent, tabHeader);
          
        }
      }
    });
    
    if (!Framework.getUserPrivileges().isGuest() ||
        Framework.getUserPrivileges().isShowCase() ) {
      
      favoritesWrapper.getRequestControl().addClickHandler(new ClickHandler() {
        
        @Override
        public void onClick(ClickEvent event) {
          
          makeRequest(nameSelected, oidSelected);
        }
      });
    }
    
    // Bind details
    new MibDetailsPresenter(details, details.getScroll());
    
    // Element selection detection
    Framework.addEventHandler(MibElementSelectionEvent.TYPE, new MibElementSelectionEvent.Handler() {
      
      @Override
      public void onElementSelection(MibElementSelectionEvent event) {
        
        nameSelected = event.getName();
        oidSelected = event.getOid();
      }
    });
    
    details.addHideHandler(new ClickHandler() {
      
      @Override
      public void onClick(ClickEvent event) {
        
        // The open flag changes only when the animation finishes, so a second click during the
        // animation repeats the same direction.
        if (details.isOpen()) {
          
          hideDetails();
        } else {
          
          showDetails();
        }
      }
    });
    
    
    tabs.addSelectionHandler(new SelectionHandler<Integer> () {

      @Override
      public void onSelection(SelectionEvent<Integer> event) {
        // Index 1 holds the device tree; scheduleFinally defers opening its root until the current
        // event handling has finished.
        if (event.getSelectedItem() == 1) {
          Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
  
            @Override
            public void execute() {
              // Force tree opening
              deviceWrapper.openDeviceRoot();
            }
          });
        }
      }
    });
    
    // Devices tab
    deviceWrapper = new DeviceTreeGlassWrapper(this);
    
    // This panel is passed to the wrapper as its DeviceHandler, the interface that setDevice and
    // switchToMibTab implement.
    device.add(deviceWrapper);
  }
  
  public void setContent(AdvancedTabPanel content) {
    
    this.content = content;
    // The SNMP views panel gets the same content panel.
    reportWrapper.setTabPanel(content);
  }
  
  @Override
  public void switchToMibTab() {
    
    this.tabs.selectAdvancedTab(0);
  }
  
  @Override
  public void setDevice(SnmpDevice device) {
    
    deviceSelected = device;
  }
  
  public SnmpDevice getDevice() {
    return deviceSelected;
  }
  
  /**
   * Does nothing until content is set. Without a device it shows the quick dialog; on selection it
   * stores the device, adds it to the device tree's instant devices node and calls itself again,
   * which now takes the other branch. With a device it opens a tab named after the element, with
   * the device name as tooltip, and starts the request.
   */
  public void makeRequest(final String name, final String oid) {
    
    // If no device is selected, open device dialog first
    if (content != null) {
      
      if (deviceSelected == null) {
        
        // Open dialog, and do the request when device is selected
        
        QuickDeviceDialog quickDialog = new QuickDeviceDialog();
        quickDialog.show();
        quickDialog.center();
        quickDialog.addDeviceSelectHandler(new DialogDeviceSelectEvent.Handler() {
          
          @Override
          public void onDeviceSelect(DialogDeviceSelectEvent event) {
            
            // Add device to device tree as well
            
            deviceSelected = event.getDevice();
  
            ((DeviceTreeModel) deviceWrapper.getDeviceTree()
                .getTreeModel()).addToInstantDevicesNode(deviceSelected);
            
            makeRequest(name, oid);
          }
        });
      } else {
        
        SnmpManagerWidget snmpWidget = new SnmpManagerWidget();
        SnmpManagerPresenter snmpPresenter = new SnmpManagerPresenter(snmpWidget, name, oid, deviceSelected);
        
        CustomTabHeader tabHeader = new CustomTabHeader(name, true);
        tabHeader.setTooltip(deviceSelected.getName());
        
        content.add(snmpWidget, tabHeader);
        
        snmpPresenter.request();
      }
    }
    
  }
  
  /**
   * Shrinks the stack to leave 150 px at the bottom and gives the details panel that height,
   * animating over 300 ms; the details open flag is set only when the animation completes.
   */
  protected void showDetails() {
    
    main.setWidgetTopBottom(controlStack, 
        0, Style.Unit.PX, 150, Style.Unit.PX);
    
    main.setWidgetBottomHeight(details, 
          0, Style.Unit.PX, 150, Style.Unit.PX);
    
    main.animate(ANIMATION_DURATION, new Layout.AnimationCallback() {
      
      @Override
      public void onLayout(Layout.Layer layer, double progress) {
      }
      
      @Override
      public void onAnimationComplete() {
        
        details.setOpen(true);
      }
    });
  }
  
  /**
   * Same layout with 21 px instead of 150, which leaves room for the details panel's 18 px hide
   * bar.
   */
  protected void hideDetails() {
    
    main.setWidgetTopBottom(controlStack, 
        0, Style.Unit.PX, 21, Style.Unit.PX);
    
    main.setWidgetBottomHeight(details, 
          0, Style.Unit.PX, 21, Style.Unit.PX);
    
    main.animate(ANIMATION_DURATION, new Layout.AnimationCallback() {
      
      @Override
      public void onLayout(Layout.Layer layer, double progress) {
      }
      
      @Override
      public void onAnimationComplete() {
        
        details.setOpen(false);
      }
    });
  }
}

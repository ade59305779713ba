/*
 * Lazily loaded MIB explorer tree: its two top nodes (MIB and conventions) start with one child
 * whose text is empty, and opening a node whose only child is that placeholder asks the server for
 * its real children through populate. setSelected turns a dotted OID into a sequence of numbers,
 * and iterativeFind walks down from the first top node, matching each number against child numbers
 * and resuming from the load callback whenever it meets a placeholder. The processing flag stops a
 * second walk from starting while one runs. positioningNeeded tells refreshScroll to bring the
 * selected item into view after its deferred refresh. An optional CanBlock mask is blocked while a
 * node expands, double clicks are re-fired on a private bus, and right clicks open a favorites
 * menu.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;

import rs.zendenix.icmynet.mib.client.commands.mib.AddMibFavoriteCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.AddMibFavoriteResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElements;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementsResponse;
import rs.zendenix.icmynet.mib.client.events.FavoriteUpdateEvent;
import rs.zendenix.icmynet.mib.client.events.TreeDoubleClickEvent;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.client.resource.MibTreeImages;
import rs.zendenix.icmynet.mib.client.widgets.presenters.MibTreePresenter;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.commons.menu.ContextMenu;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public abstract class AbstractMibTreeWidget extends Composite implements MibTreePresenter.Display, RequiresResize,
      ProvidesResize {

  /**
   * Component Layout class
   */
  public static class Layout implements RequiresActivate {

    @UiField
    public CustomScrollPanel scroll = new CustomScrollPanel();

    public void activate() {
      scroll.activate();
    }
  }

  protected Tree tree;

  /**
   * Optional: each use checks for null, so without setMask expanding simply runs without blocking.
   */
  protected CanBlock mask;

  protected ContextMenu contextMenu;
  
  // Indicator of asynchronous request processing
  protected boolean processing = false;
  
  /**
   * Set when a walk ends on a selected item; refreshScroll scrolls to the selection only while it
   * is set, and clears it once it has.
   */
  protected boolean positioningNeeded = false;
  
  protected Layout layout;
  
  /**
   * Private bus used only for TreeDoubleClickEvent, separate from the Framework bus used for
   * favorite updates.
   */
  protected EventBus bus;
 
  /**
   * Constructor
   * 
   * @param layout
   */
  public AbstractMibTreeWidget(Layout layout) {
    
    this.layout = layout;
    bus = new SimpleEventBus();
    
    tree = new Tree(MibTreeImages.images, false);
    tree.setStylePrimaryName("mib-explorer-tree");
    tree.setAnimationEnabled(false);
    
    // Collapsing only changes the content height, so the scroll just needs refreshing; opening
    // goes through doExpand, which may load children first.
    tree.addCloseHandler(new CloseHandler<TreeItem> () {

      @Override
      public void onClose(CloseEvent<TreeItem> event) {
        refreshScroll();
      }
    });
    
    tree.addOpenHandler(new OpenHandler<TreeItem> () {
      
      @Override
      public void onOpen(OpenEvent<TreeItem> event) {
        doExpand(event);
      }
    });

    contextMenu = new ContextMenu();
    contextMenu.setAutoHideEnabled(true);
    
    // Double clicks must be sunk here for onBrowserEvent to receive them.
    sinkEvents(Event.ONDBLCLICK);
    
    initTree();
  }

  public void setMask(CanBlock mask) {
    this.mask = mask;
  }
  
  /**
   * Blocks the mask, then either loads the opened node's children or just refreshes the scroll and
   * unblocks at once. A node counts as unloaded when its only child has empty text, the
   * placeholder added by addObject and initTree; in that case populate unblocks once the request
   * completes.
   */
  public void doExpand(OpenEvent<TreeItem> event) {
    
    if (mask != null) {
      mask.block();
    }
    
    TreeItem item = event.getTarget();
    
    // Test for dummy node
    if (item.getChildCount() == 1 && item.getChild(0).getText().equals("")) {
      
      populate(item, null);
    } else {
    
      refreshScroll();
      
      if (mask != null) {
        mask.unblock();
      }
    }
  }
  
  /**
   * Null when nothing is selected; the cast assumes the selected item carries a MibTreeObject, as
   * every item built by addObject and initTree does.
   */
  public String getSelectedOid() {
    
    TreeItem item = tree.getSelectedItem();
    String oid = null;
    
    if (item != null) {
        
      oid = ((MibTreeObject) item.getUserObject()).getOid();
    }
    
    return oid;
  }
  
  /**
   * Drops every loaded node and goes back to the two unloaded top nodes.
   */
  @Override
  public void init() {
    initTree();
  }

  @Override
  public HasSelectionHandlers<TreeItem> getTree() {
    return tree;
  }
  
  @Override
  public void setSelected(String oid) {
    
    // Ignored while a walk is running; the flag is cleared when the walk finds its target, stops
    // early or its load fails.
    if (processing) {
      return;
    }
    
    processing = true;
    
    oid = oid.replace(".", ";");
    
    String[] oidComponents = oid.split(";");
    
    // Dots become separators and the first component is thrown away, so only the components after
    // it are matched: ".1.3.6" splits into "", "1", "3", "6" and gives the sequence 1, 3, 6, while
    // "1.3.6" gives 3, 6.
    oidComponents[0] = "0";
    
    // An OID with a single component gives an empty sequence, which simply selects the top node.
    int[] numberSequence = new int[oidComponents.length - 1];
    
    for (int i = 1; i < oidComponents.length; i++) {
      
      try {
        numberSequence[i - 1] = Integer.parseInt(oidComponents[i]);
      } catch (NumberFormatException e) {
        
        // One non-numeric component abandons the whole lookup and frees the flag below.
        numberSequence = null;
        break;
      }
    }
    
    if (numberSequence == null) {
      processing = false;
      return;
    }
    
    // The walk starts at the first top node, which initTree makes the MIB root.
    TreeItem item = tree.getItem(0);
    
    iterativeFind(item, numberSequence);
  }
  
  /**
   * Wraps the object in a MibTreeItem under root, or at top level when root is null. Only MIB
   * elements that report children get the placeholder, so other elements stay leaves and are never
   * loaded.
   */
  protected TreeItem addObject(TreeItem root, final MibTreeObject object) {
    
    MibTreeItem item = new MibTreeItem(object);
    
    if (object.getType() == MibElementType.MIB && object.getChildCount() > 0) {
      item.addItem("");
    }
    
    // Context menu
    item.addContextMenuHandler(new ContextMenuHandler() {
      
      @Override
      public void onContextMenu(ContextMenuEvent event) {
        
        // Suppresses the browser's own menu so that only the custom menu appears.
        event.preventDefault();
        showContextMenu(object, event);
      }
    });
    
    if (root != null) {
      root.addItem(item);
    } else {
      tree.addItem(item);
    }
    
    return item;
  }

  @Override
  public void onResize() {
    
    layout.scroll.onResize();
  }

  public HandlerRegistration addDoubleClickHandler(TreeDoubleClickEvent.Handler handler) {
    
    return bus.addHandler(TreeDoubleClickEvent.TYPE, handler);
  }
  
  /**
   * Deferred, so the refresh measures the tree after the browser has laid out the latest change.
   * After a walk has selected an item, it scrolls to the bottom and then, one deferred step later,
   * sets the position to the item's distance from the tree's top: an item 240 px below the tree
   * top gives position 240. Clearing positioningNeeded afterwards keeps later refreshes from
   * moving the view.
   */
  protected void refreshScroll() {
    Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

      @Override
      public void execute() {
        
        layout.scroll.refresh(new CustomScrollPanel.RefreshCallBack() {
        
          @Override
          public void onRefreshComplete() {
            
            if (tree.getSelectedItem() != null && positioningNeeded) {
              
              layout.scroll.scrollToBottom();
              
              Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
  
                @Override
                public void execute() {
                  
                  layout.scroll.setVerticalScrollPosition(tree.getSelectedItem()
                        .getAbsoluteTop() - tree.getAbsoluteTop());
                  
                  positioningNeeded = false;
                }
              });
            }
          }
        });
      } 
    });
  }
  
  public Layout getLayout() {
    return layout;
  }
  
  @Override
  public void onBrowserEvent(Event event) {
    super.onBrowserEvent(event);
    // The event is built with no arguments, so it does not name the clicked item; it fires for a
    // double click anywhere in the widget.
    if (event.getTypeInt() == Event.ONDBLCLICK) {
      
      // Fire event to be handled by presenter
      bus.fireEvent(new TreeDoubleClickEvent());
    }
  }
  
  /**
   * Clears the tree and adds two unloaded top nodes, each with a placeholder, so that the first
   * open of either one triggers populate.
   */
  private void initTree() {
    
    // Remove all the items
    tree.removeItems();
    
    // Create MIB Root node
    MibTreeObject mibRootObj = new MibTreeObject(MibElementType.MIB);
    mibRootObj.setName("root");
    // The name root and the empty OID are what populate sends for the first MIB request.
    mibRootObj.setOid("");
    mibRootObj.setNumber(-1);
    mibRootObj.setChildCount(2);
    mibRootObj.setIcon("root");
    
    MibTreeItem mibRoot = new MibTreeItem(mibRootObj);
    mibRoot.addItem("");
    
    // Create Conventions
    MibTreeObject conventionRootObj = new MibTreeObject(MibElementType.CONVENTION);
    conventionRootObj.setName("conventions");
    conventionRootObj.setIcon("root");
    
    MibTreeItem conventionRoot = new MibTreeItem(conventionRootObj);
    conventionRoot.addItem("");
    
    tree.addItem(mibRoot);
    tree.addItem(conventionRoot);
  }

  /**
   * Collapses the item without firing a close event, so the close handler does not run, loads its
   * children in place of the placeholder, opens it again and then runs the given command, if any.
   */
  private void populate(final TreeItem item, final Command then) {
    
    MibTreeObject element = (MibTreeObject) item.getUserObject();
      
    item.setState(false, false);
    
    GetMibElements command = null;
    
    // Make command based on type
    if (element.getType() == MibElementType.MIB) {
      
      command = new GetMibElements(Framework.getSession("mib"), element.getName(), element.getOid(), element.getType());
      
    } else if (element.getType() == MibElementType.CONVENTION) {
      // Conventions are requested by type alone, with no OID.
      command = new GetMibElements(Framework.getSession("mib"), "", element.getType());
    }
    
    if (command != null) {
      Framework.execute(command, new ServiceResponse<GetMibElementsResponse>() {

        @Override
        public void onResponse(GetMibElementsResponse result) {
          // A null result or element list leaves the placeholder and the collapsed state in place,
          // so opening the node again retries the load.
          if (result != null && result.getElements() != null) {
            item.removeItems();
            for (CommonDisplayItem child : result.getElements()) {
              addObject(item, (MibTreeObject) child);
            }
            // Reopening with false fires no open event, so doExpand does not run again for the
            // node that was just loaded.
            item.setState(true, false);
            if (then != null) {
              then.execute();
            }
          } else if (then != null) {
            // the walk cannot go on without the children
            processing = false;
          }
        }

        @Override
        public void onFailure(Throwable caught) {
          super.onFailure(caught);
          // The flag is only cleared for loads driven by a walk; a plain expand never sets it.
          if (then != null) {
            processing = false;
          }
        }

        @Override
        public void onComplete() {
          refreshScroll();
          if (mask != null) {
            mask.unblock();
          }
        }
      });
    } else {
      
      // Types other than MIB and CONVENTION have no request, so only the scroll and the mask are
      // reset.
      refreshScroll();
      
      if (mask != null) {
        
        mask.unblock();
      }
    }
  }

  /**
   * Shows context menu for MIB object
   * 
   * @param obj
   * @param event
   */
  protected void showContextMenu(MibTreeObject obj, ContextMenuEvent event) {
    
    final MibTreeObject element = obj;
    
    // The menu is rebuilt on every right click with one favorites entry bound to this element,
    // then shown at the pointer's viewport coordinates.
    contextMenu.clearMenu();
    
    // Add to Favorites
    ContextMenuItem favItem = new ContextMenuItem("Add to Favorites", new Command() {
      
      @Override
      public void execute() {
        
        addToFavorites(element);
      }
    });
    contextMenu.addCommand(favItem);
    
    if (contextMenu.getItemCount() > 0) {
      
      contextMenu.setPopupPosition(event.getNativeEvent().getClientX(), event.getNativeEvent().getClientY());
      contextMenu.show();
    }
  }
  
  private void addToFavorites(MibTreeObject element) {
    
    // Only the OID is sent; on success a FavoriteUpdateEvent goes on the application-wide
    // Framework bus rather than on this widget's bus.
    AddMibFavoriteCommand cmd = new AddMibFavoriteCommand(Framework.getSession("mib"), element.getOid());
    Framework.execute(cmd, new ServiceResponse<AddMibFavoriteResponse>() {

      @Override
      public void onResponse(AddMibFavoriteResponse result) {
        
        if (result.isSuccess()) {
          
          Framework.fireEvent(new FavoriteUpdateEvent());
        }
      }
    });
  }
  
  
  // ================ ITERATIVE FIND HELPER ================//
  
  private void iterativeFind(final TreeItem item, final int[] numberSeq) {
    
    if (item == null) {
      
      processing = false;
      
      refreshScroll();
      return;
    }
    
    // Expand to show contents
    if (numberSeq == null || numberSeq.length == 0) {
      
      // Load children if only the dummy node is present
      if (item.getChildCount() == 1 && item.getChild(0).getText().equals("")) {
        
        // Loading here has no continuation, so the item is selected at once and its children
        // arrive later.
        populate(item, null);
      }
      
      tree.setSelectedItem(item, true);
      
      positioningNeeded = true;
      
      processing = false;
      
      refreshScroll();
      
      return;
    } else {
      
      // Opened without an open event so that doExpand does not start a second load; the load below
      // carries a continuation instead.
      item.setState(true, false);
    }
    
    TreeItem nextItem = null;
    
    // Should be instanceof MibTreeItem!
    try {
      
      // Serves only as a type check: a user object that is not a MibTreeObject ends the walk.
      MibTreeObject element = (MibTreeObject) item.getUserObject();
    } catch (ClassCastException e) {
      
      processing = false;
      
      return;
    }
    
    // Test for dummy node: the walk goes on once its children are loaded
    if (item.getChildCount() == 1 && item.getChild(0).getText().equals("")) {
      
      // The continuation re-enters with the same item and sequence; by then the placeholder is
      // gone and the child scan runs. If the load fails, populate frees the flag, because the
      // continuation is not null.
      populate(item, new Command() {

        @Override
        public void execute() {
          iterativeFind(item, numberSeq);
        }
      });
      return;
    } else {
      
      int[] newNumberSeq = null;
      
      for (int i = 0; i < item.getChildCount(); i++) {
        
        TreeItem child = item.getChild(i);
                  
        // Each child's element number is compared with the head of the sequence, and the first
        // match wins.
        if (((MibTreeObject)child.getUserObject()).getNumber() == numberSeq[0]) {
          
          nextItem = child;
          
          // Drops the head: 1, 3, 6 leaves 3, 6; a single value gives null, which the next call
          // treats as the end of the path.
          newNumberSeq = cutFromBeggining(numberSeq, 1);
          
          break;
        }
      }
      
      // Set new item state here and refresh scroll;
      // otherwise content migth not be expanded correctly
      refreshScroll();
      
      // When no child matches, the deepest node already matched gets selected, so a partly known
      // OID still lands on the nearest node above it.
      if (nextItem == null) {
        
        tree.setSelectedItem(item, true);
        
        positioningNeeded = true;
        
        processing = false;
        
        return;
      }
      
      iterativeFind(nextItem, newNumberSeq);
    }
  }
  
  /**
   * Copies the elements from startFrom onward, or returns null when startFrom is negative or
   * leaves nothing: length 3 with startFrom 1 gives length 2, and startFrom 3 gives null.
   */
  private int[] cutFromBeggining(int[] sequence, int startFrom) {
    
    if (startFrom < 0 || startFrom >= sequence.length) {
      return null;
    }
    
    int[] result = new int[sequence.length - startFrom];
    
    for (int i = startFrom; i < sequence.length; i++) {
      
      result[i - startFrom] = sequence[i];
    }
    
    return result;
  }
}

/*
 * Shows a favorites tree under a single Favorites root, filling its container except a 25 px band
 * at the top. The root node and its Refresh menu item are built before the tree, and bindHandlers,
 * called after initWidget, wires selection, refresh completion and application-wide events.
 * Selecting any node other than the root is re-fired as a MibElementSelectionEvent. In show-case
 * mode, favorites are added and removed on the root node from ShowCaseFavoriteEvent and the view
 * is only redrawn with refreshView; otherwise FavoriteUpdateEvent and Refresh call tree.refresh.
 */
package rs.zendenix.icmynet.mib.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import rs.zendenix.icmynet.mib.client.events.FavoriteUpdateEvent;
import rs.zendenix.icmynet.mib.client.events.MibElementSelectionEvent;
import rs.zendenix.icmynet.mib.client.events.ShowCaseFavoriteEvent;
import rs.zendenix.icmynet.mib.client.objects.MibElementType;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.mib.client.resource.MibElementImages;
import rs.zendenix.icmynet.mib.client.widgets.tree.MibTreeModel;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class MibFavoritesGlassWrapper extends Composite {
	
	private static Binder uiBinder = GWT.create(Binder.class);
	
	interface Binder extends UiBinder<Widget, MibFavoritesGlassWrapper> { }
	
	@UiField LayoutPanel container;
	@UiField ImageButton request;
	
	private CustomTree tree;
    /**
     * The single root node; in show-case mode favorites are attached to and removed from it
     * directly.
     */
    private TreeNodeInfo favoriteRoot;
	
	public MibFavoritesGlassWrapper(){
		MibTreeObject favoriteRootObj = new MibTreeObject(MibElementType.FAVORITE);
        favoriteRootObj.setName("Favorites");
        favoriteRootObj.setOid("");
        favoriteRootObj.setNumber(-1);
        favoriteRootObj.setChildCount(1L);
        favoriteRootObj.setIcon("favorite");
        
        // The second argument is the leaf flag, as in the show-case handler below where it is true
        // for objects without children; false keeps the root expandable.
        favoriteRoot = new TreeNodeInfo(favoriteRootObj, false, MibElementImages.images.star());
        
        favoriteRoot.addContextMenuCommand(new ContextMenuItem("Refresh", new Command() {
            @Override
            public void execute() {
                // Show-case users only redraw the locally kept nodes; others call tree.refresh
                // instead.
                if(Framework.getUserPrivileges().isShowCase()) {
                	tree.refreshView();
                } else
                	tree.refresh();
            }
        }));
        
		// The tree is created after favoriteRoot so the model wraps it. Opening child 0 of the
		// tree's root node expands the favorites node on first display.
		tree = new CustomTree(new MibTreeModel(favoriteRoot));
        tree.getRootTreeNode().setChildOpen(0, true);
        
		// Binding happens after the tree exists but before container and request are used below.
		initWidget(uiBinder.createAndBindUi(this));
		
		request.setImageResource(MibControlImages.images.request());
		
		container.add(tree);
		container.setWidgetTopBottom(tree, 25, Style.Unit.PX, 0, Style.Unit.PX);
		
		bindHandlers();
	}
	
	private void bindHandlers() {
        tree.setTreeCompleteHandler( new CustomTree.TreeCompleteHandler() {
            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onRefreshComplete() {
                // After a refresh with nothing selected, the first child of the model's root info
                // is selected; this assumes the root info has at least one child.
                if ( tree.getSelected() == null ) {
                    tree.setSelected(tree.getTreeModel().getRootInfo().getChildren().get(0));
                }
            }
        } );

        tree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				// A cleared selection fires nothing.
				if(tree.getSelected() == null)
					return;
				Object obj = tree.getSelected().getUserObject();
                if(obj instanceof MibTreeObject) {
                    MibTreeObject mibTreeObject = (MibTreeObject)obj;                    
                    // Clicking the Favorites root itself does not fire a selection event.
                    if(!MibElementType.FAVORITE.equals(mibTreeObject.getType())) {
                    	MibElementSelectionEvent selectionEvent =
                                new MibElementSelectionEvent(mibTreeObject.getName(), mibTreeObject.getOid(),  mibTreeObject.getType());
                    	Framework.fireEvent(selectionEvent);
                    }
                }
			}
		});
		
		Framework.addEventHandler(FavoriteUpdateEvent.TYPE, new FavoriteUpdateEvent.Handler() {
			@Override
			public void onUpdate(FavoriteUpdateEvent event) {
				if(Framework.getUserPrivileges().isShowCase()) {
					tree.refreshView();
                } else
                	tree.refresh();
			}
		});

		// Privileges are checked once, at construction, so this handler exists only if show-case
		// mode was on then.
		if(Framework.getUserPrivileges().isShowCase()) {
			Framework.addEventHandler(ShowCaseFavoriteEvent.TYPE, new ShowCaseFavoriteEvent.Handler() {
				@Override
				public void onFavoriteEvent(ShowCaseFavoriteEvent event) {
					final MibTreeObject mibTreeObject = (MibTreeObject)event.getObject();
					if(event.getAction() == ShowCaseFavoriteEvent.ACTION.ADD) {
						// Nodes without children are leaves, and the tooltip shows the OID. The
						// Remove menu item fires a REMOVE event that comes back into this same
						// handler. ADD does not check for duplicates, so the same object can
						// appear twice.
						TreeNodeInfo mibInfo = new TreeNodeInfo(mibTreeObject, mibTreeObject.getChildCount() == 0, mibTreeObject.getTreeItemTypeImage());
						mibInfo.setTooltip(mibTreeObject.getOid());
			            ContextMenuItem favItem = new ContextMenuItem("Remove from Favorites",  new Command() {
			                @Override
			                public void execute() {
			                    Framework.fireEvent(new ShowCaseFavoriteEvent(mibTreeObject, ShowCaseFavoriteEvent.ACTION.REMOVE));
			                }
			            });
			            mibInfo.addContextMenuCommand(favItem);
						favoriteRoot.addChild(mibInfo);
						tree.refreshView();
					} else {
						// Matching uses equals on the user object. Only the first match is
						// removed, and the break also stops iterating over the list just modified.
						// With no match, nothing is redrawn.
						for(TreeNodeInfo child : favoriteRoot.getChildren()) {
							if(child.getUserObject().equals(mibTreeObject)) {
								favoriteRoot.removeChild(child);
								tree.refreshView();
								break;
							}
						}
					}						
				}
			});
		}
	}
	
	/**
	 * Exposes the request button only as a click source, so the caller attaches its behaviour.
	 */
	public HasClickHandlers getRequestControl() {
		return request;
	}
}

/*
 * Shows a tree of MIB table items in a wrapper panel and swaps in a second search tree when a
 * non-empty OID-or-name search runs. Selecting an item in either tree asks the "mib" session for
 * that element's details and fills the details panel. The details panel slides open or shut
 * through layout animation, and the tree that is currently visible decides which OID
 * getSelectedOid returns. During a search, a glass overlay blocks the search tree until the
 * request completes.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.layout.client.Layout.AnimationCallback;
import com.google.gwt.layout.client.Layout.Layer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetails;
import rs.zendenix.icmynet.mib.client.commands.mib.GetMibElementDetailsResponse;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MibSearchByOidOrNameCommand;
import rs.zendenix.icmynet.mib.client.commands.mib.report.MibSearchByOidOrNameResponse;
import rs.zendenix.icmynet.mib.client.events.TreeDoubleClickEvent;
import rs.zendenix.icmynet.mib.client.objects.MibTreeObject;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.DetailsWidget;
import rs.zendenix.icmynet.mib.client.report.editor.wizard.SnmpReportTree;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MibTablePickerWidget extends Composite {

	interface MibTablePickerWidgetUiBinder extends UiBinder<Widget, MibTablePickerWidget> {
	}

	private static MibTablePickerWidgetUiBinder uiBinder = GWT.create(MibTablePickerWidgetUiBinder.class);

	@UiField
	LayoutPanel main;

	@UiField
	DockLayoutPanel dockPanel;

	@UiField
	FlowPanel treeWrapper;

	@UiField
	DetailsWidget details;

	@UiField
	TextBox searchBoxInput;

	private SnmpReportTree treeWidget;

	private SnmpReportTree searchTree;

	/**
	 * Slot 0 holds the main tree's double-click registration and slot 1 holds the search tree's,
	 * so both can be removed when the handler is replaced.
	 */
	private HandlerRegistration[] dblClickRegistration = new HandlerRegistration[2];

	private GlassPanelManager glass;

	public MibTablePickerWidget() {
		initWidget(uiBinder.createAndBindUi(this));

		SelectionHandler<TreeItem> treeSelectionHandler = new SelectionHandler<TreeItem>() {

			@Override
			public void onSelection(SelectionEvent<TreeItem> event) {
				// A cleared selection gives null, and nothing is requested; otherwise the tree
				// item's user object must be a MibTreeObject or the cast fails.
				final MibTreeObject obj = event.getSelectedItem() != null ?
						(MibTreeObject) event.getSelectedItem().getUserObject() : null;
				if (obj != null) {
					GetMibElementDetails command = new GetMibElementDetails(
							Framework.getSession("mib"), obj.getType(), obj.getName(), obj.getOid());
					Framework.execute(command, new ServiceResponse<GetMibElementDetailsResponse>() {
						@Override
						public void onResponse(GetMibElementDetailsResponse result) {
							// A null response shows a warning that names the element, and the
							// details panel keeps its previous content.
							if (result == null) {
								Framework.fireEvent(new MessageEvent(MessageType.WARNING,
										"Could not get details for " + obj.getName()));
							} else {
								details.setDetails(result.getDetails());
								// The scroll area is refreshed after new details are set so it
								// measures the new content.
								details.getScroll().refresh();
							}
						}
					});
				}
			}
		};

		// Both trees share one selection handler, so details behave the same whichever tree is
		// shown.
		treeWidget = new SnmpReportTree(SnmpReportTree.ItemType.TABLE);
		treeWidget.getTree().addSelectionHandler(treeSelectionHandler);
		treeWrapper.add(treeWidget);

		searchTree = new SnmpReportTree(SnmpReportTree.ItemType.TABLE);
		searchTree.getTree().addSelectionHandler(treeSelectionHandler);
		// The search tree starts hidden and detached; a non-empty search is the only way it enters
		// treeWrapper.
		searchTree.setVisible(false);

		// The overlay is tied to the search tree, so block and unblock cover only the search
		// results.
		glass = GlassPanelManager.get(searchTree);

		details.addHideHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// The same button opens and closes the panel, depending on its current open flag.
				if (details.isOpen()) {
					hideDetails();
				} else {
					showDetails();
				}
			}
		});

		searchBoxInput.addKeyDownHandler(new KeyDownHandler() {

			@Override
			public void onKeyDown(KeyDownEvent event) {
				// Only Enter starts a search, using the box's whole current text.
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
					TextBox box = (TextBox) event.getSource();
					searchByOidOrName(box.getText());
				}
			}
		});

	}


	public void searchByOidOrName(String criteria) {
		// prepare tree
		if (criteria != null && !criteria.isEmpty()) {
			// Visibility marks which tree is current, so the swap happens once, and old results
			// are cleared before the new request.
			if (!searchTree.isVisible()) {
				// swap trees
				treeWidget.setVisible(false);
				treeWidget.removeFromParent();

				searchTree.setVisible(true);
				searchTree.clear();
				treeWrapper.clear();
				treeWrapper.add(searchTree);
			}
		} else {
			// Null or empty criteria bring the main tree back, but the request below is still sent
			// with those criteria.
			if (!treeWidget.isVisible()) {
				// swap trees
				searchTree.setVisible(false);
				searchTree.removeFromParent();

				treeWrapper.clear();
				treeWrapper.add(treeWidget);
				treeWidget.setVisible(true);
			}
		}
		// The overlay goes up before the request, and the onComplete callback lowers it.
		glass.block();

		// search
		Framework.execute(new MibSearchByOidOrNameCommand(Framework.getSession("mib"), criteria),
				new ServiceResponse<MibSearchByOidOrNameResponse>() {

					@Override
					public void onResponse(MibSearchByOidOrNameResponse result) {
						// Earlier results are dropped, null entries are skipped, and each object
						// is added at root level (null parent).
						searchTree.clear();
						for (MibTreeObject o : result.getMibTreeObjectList()) {
							if (o != null) {
								searchTree.addObject(null, o);
							}
						}
						// The layout is activated after filling so the new items are laid out.
						searchTree.getLayout().activate();
					}

					@Override
					public void onComplete() {
						glass.unblock();
					}
				});

	}

	protected void showDetails() {
		// Opening leaves 100 px at the bottom for the details panel, which is 100 px tall; the
		// change animates over 100 ms.
		main.setWidgetTopBottom(dockPanel,
				0, Unit.PX, 100, Unit.PX);
		main.setWidgetBottomHeight(details,
				0, Unit.PX, 100, Unit.PX);

		main.animate(100, new AnimationCallback() {

			@Override
			public void onLayout(Layer layer, double progress) {
			}

			@Override
			public void onAnimationComplete() {
				// The open flag and the tree resize wait until the animation ends, so the tree
				// measures its final size.
				details.setOpen(true);
				treeWidget.onResize();
			}
		});
	}

	protected void hideDetails() {
		// hide
		main.setWidgetTopBottom(dockPanel, 0, Unit.PX, 21, Unit.PX);
		main.setWidgetBottomHeight(details, 0, Unit.PX, 21, Unit.PX);

		main.animate(100, new AnimationCallback() {

			@Override
			public void onLayout(Layer layer, double progress) {
			}

			@Override
			public void onAnimationComplete() {
				details.setOpen(false);
				treeWidget.onResize();
			}
		});
	}

	public String getSelectedOid() {
		// The visible tree is the one the user sees, so the selection is read from it.
		if (searchTree.isVisible()) {
			return searchTree.getSelectedOid();
		}
		return treeWidget.getSelectedOid();
	}

	public void setSelected(MIBElement mibElement) {
		// With no element, the main tree selects a fixed default OID.
		treeWidget.setSelected(mibElement != null ? mibElement.getOid() : ".1.3.6.1.2.1");
	}

	public void setTreeDoubleClickHandler(TreeDoubleClickEvent.Handler handler) {
		// Earlier registrations are removed first so repeated calls never leave more than one
		// handler per tree.
		for (HandlerRegistration reg : dblClickRegistration) {
			if (reg != null) {
				reg.removeHandler();
			}
		}
		dblClickRegistration[0] = treeWidget.addDoubleClickHandler(handler);
		dblClickRegistration[1] = searchTree.addDoubleClickHandler(handler);
	}

}

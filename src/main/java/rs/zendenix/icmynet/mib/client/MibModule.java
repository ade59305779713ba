/*
 * Lays out a collapsible control panel next to a tabbed content area and serves as the module
 * tagged "mib". The constructor creates the tab panel, binds the UiBinder template, and hooks a
 * click on hideCtrl that picks openControl or closeControl based on ctrlOpen. It also hands the
 * tab panel to the control panel. Both toggle methods set new left and width constraints on the
 * LayoutPanel and animate toward them. The flag, tooltip and arrow icon change only when the
 * animation finishes.
 */
package rs.zendenix.icmynet.mib.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.layout.client.Layout.AnimationCallback;
import com.google.gwt.layout.client.Layout.Layer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Map;

import rs.zendenix.icmynet.mib.client.resource.MibControlImages;
import rs.zendenix.icmynet.mib.client.widgets.ControlPanel;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.framework.client.module.Module;

public class MibModule extends Composite implements Module {

	interface Binder extends UiBinder<Widget, MibModule> {
	}

	public static final String TAG = "mib";

	private static Binder uiBinder = GWT.create(Binder.class);

	@UiField
	LayoutPanel main;

	@UiField
	ControlPanel control;

	@UiField(provided = true)
	AdvancedTabPanel content;

	@UiField
	SimplePanel hideCtrl;

	@UiField
	Image hideIcon;

	private static int ANIMATION_DURATION = 300;

	/**
	 * Changed only in the animation-complete callbacks. A click during a running animation still
	 * reads the old value and starts the same direction again.
	 */
	private boolean ctrlOpen = true;

	public MibModule() {
		// This must happen before createAndBindUi: because the field is marked provided = true,
		// the binder uses the existing value instead of building a panel.
		content = new AdvancedTabPanel(40, Unit.PX, true, true);
		initWidget(uiBinder.createAndBindUi(this));

		hideCtrl.addDomHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				if(ctrlOpen) {
					closeControl();
				} else {
					openControl();
				}

			}
		}, ClickEvent.getType());

		hideCtrl.setTitle("Hide controls");
		hideIcon.setResource(MibControlImages.images.left());
		hideIcon.getElement().getStyle().setMarginLeft(1, Unit.PX);
		hideIcon.getElement().getStyle().setMarginTop(6, Unit.PX);

		content.setStylePrimaryName("moduleMainTabStyle");
		content.addStyleName("mibContentTab");
		control.addStyleName("mibControlTab");

		// The control panel gets a reference to the same tab panel that the template places in
		// main.
		control.setContent(content);
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void setInactive() {
	}

	@Override
	public void setActive() {
	}

	@Override
	public void onModuleSwitch(String moduleFrom, Map<String, String> parameters) {
	}

	protected void openControl() {
		// Open layout: the control sits 5px from the left and is 300px wide. The content starts at
		// 315px (5 margin + 300 width + 10 gap) and ends 5px from the right.
		main.setWidgetLeftWidth(control, 5, Unit.PX, 300, Unit.PX);
		main.setWidgetLeftRight(content, 315, Unit.PX, 5, Unit.PX);

		// The widgets slide from their current constraints to the new ones over
		// ANIMATION_DURATION, which is 300 ms.
		main.animate(ANIMATION_DURATION, new AnimationCallback() {
			@Override
			public void onLayout(Layer layer, double progress) {
			}

			@Override
			public void onAnimationComplete() {
				ctrlOpen = true;
				hideCtrl.setTitle("Hide controls");
				hideIcon.setResource(MibControlImages.images.left());
			}
		});
	}

	protected void closeControl() {
		// Collapsed layout: the control keeps its 5px offset but gets a width of 0. The content
		// stretches from 5px on the left to 5px from the right.
		main.setWidgetLeftWidth(control, 5, Unit.PX, 0, Unit.PX);
		main.setWidgetLeftRight(content, 5, Unit.PX, 5, Unit.PX);

		main.animate(ANIMATION_DURATION, new AnimationCallback() {
			@Override
			public void onLayout(Layer layer, double progress) {
			}

			@Override
			public void onAnimationComplete() {
				ctrlOpen = false;
				hideCtrl.setTitle("Show controls");
				hideIcon.setResource(MibControlImages.images.right());
			}
		});
	}

}

/*
 * A GWT composite that shows either a chosen OID in a read-only box or free text in an editable
 * one, with choose, plus and minus buttons whose click handlers callers supply. setValue fills the
 * box and fires synthetic change and blur events, and onBlur and onFocus then set the placeholder
 * styling from the per-type placeholder text. Each box owns a private event bus on which close,
 * layout-update and selection handlers are registered. The choose handler receives the box itself
 * before it is wired. The stored MIBElement persists between calls, and validate re-applies it in
 * OID mode.
 */
package rs.zendenix.icmynet.mib.client.report.editor.input;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.mib.client.report.editor.event.CloseEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.LayoutUpdateEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.MibSelectEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.MibTextBoxHandler;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;

public class MibTextBox extends Composite implements FocusHandler, BlurHandler {
	
	private static Binder uiBinder = GWT.create(Binder.class);	
	
	/**
	 * Used both as the input's tooltip in setInputType and as its placeholder attribute in onBlur;
	 * its two entries cover both MibTextBoxType values, so lookups here never return null.
	 */
	private static Map<MibTextBoxType, String> placeholderTexts = new HashMap<MibTextBoxType, String>();
	
	static {
		placeholderTexts.put(MibTextBoxType.OID, "Select an OID");
		placeholderTexts.put(MibTextBoxType.FREE_INPUT, "Type OID or number");
	}
	
	interface Binder extends UiBinder<Widget, MibTextBox> {
	}
	
	public interface Style extends CssResource {
		  String oidTextBox();
		  String normalText();
		  String placeholderText();
		  String mibSelector();
		  String mibSelectorWidget();
	}
	
	@UiField FlowPanel fieldWrapper;
	@UiField SmartTextBox input;
	@UiField Style style;
	@UiField ImageButton mibChoose;
	@UiField ImageButton plus;
	@UiField ImageButton minus;
	
	/**
	 * Buttons that detachButtons takes out of fieldWrapper: minus and plus from the start, plus
	 * any added later through attachButton.
	 */
	private List<Button> extra_buttons;  
	
	/**
	 * Private to this box, so handlers added through addCloseHandler, addLayoutUpdateEvent and
	 * addMibSelecHandler hear only events fired on this bus, for example through getBus.
	 */
	private EventBus bus;
	private MIBElement mibElement;
	private MibTextBoxType inputType;
	
	private HandlerRegistration plusClickRegistraton;
	private HandlerRegistration minusClickRegistraton;
	private HandlerRegistration chooseClickRegistration;
	private ButtonClientBundle bundle = ButtonClientBundle.instance;
	private MibNotEmptyValidator validator;
	
	
	/**
	 * Binding must come before everything else because createAndBindUi fills the UiFields that
	 * every later step uses; the default OID type makes the box read-only.
	 */
	public MibTextBox(){

		inputType = MibTextBoxType.OID;
		
		bus = new SimpleEventBus();
		initWidget(uiBinder.createAndBindUi(this));
		
		mibChoose.setRoundButton(false);
		
		// Registering this object for focus and blur lets onFocus and onBlur manage the
		// placeholder for the inner input.
		input.addFocusHandler(this);
	    input.addBlurHandler(this);
	    input.addStyleName(style.normalText());
	    input.setAutoValidate(true);
	    
	    setInputType(inputType);
	    
	    addStyleName("mib-text-box");
	    
	    plus.setImageResource(bundle.newButton(),bundle.newDisabled());
	    plus.setRoundButton(false);
	    
	    minus.setImageResource(bundle.delete(),bundle.deleteDisabled());
	    minus.setRoundButton(false);
	    
	    extra_buttons = new ArrayList<Button>();
	    extra_buttons.add(minus);
	    extra_buttons.add(plus);
	    
	    // show the placeholder once the widget has been set up
	    Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				// A synthetic blur runs onBlur, which shows the placeholder in the still-empty
				// box.
				input.fireNativeEvent(Document.get().createBlurEvent());
			}
		});
	}
	
	/**
	 * The button goes to the end of fieldWrapper and is tracked so detachButtons can remove it
	 * again.
	 */
	public void attachButton(Button button){
		if(extra_buttons == null)
			extra_buttons = new ArrayList<Button>();
		
		fieldWrapper.add(button);
		
		extra_buttons.add(button);
	}
	
	/**
	 * Removes each tracked button from fieldWrapper but keeps the list, so a later call goes
	 * through the same buttons again.
	 */
	public void detachButtons(){
		if(extra_buttons != null){
			for(Button b : extra_buttons){
				fieldWrapper.remove(b);
			}
		}
	}
	
	public MibNotEmptyValidator getValidator() {
		return validator;
	}

	/**
	 * Detaches the previous validator first, so at most one of these validators is on the input at
	 * a time.
	 */
	public void setValidator(MibNotEmptyValidator validator) {
		if(this.validator != null)
			input.removeValidator(this.validator);
		this.input.addValidator(this.validator = validator);
	}
	
	public void setPlusVisible(boolean visible){
		plus.setVisible(visible);
	}
	
	public void setMinusVisible(boolean visible){
		minus.setVisible(visible);
	}
	
	/**
	 * Removing the earlier registration keeps a single plus handler; repeated calls replace it
	 * rather than stack.
	 */
	public void setPlusClickHandler(ClickHandler handler){
		if(plusClickRegistraton != null) plusClickRegistraton.removeHandler();
		plusClickRegistraton = plus.addClickHandler(handler);
	}
	
	/**
	 * Same replacement rule as the plus handler.
	 */
	public void setMinusClickHandler(ClickHandler handler){
		if(minusClickRegistraton != null) minusClickRegistraton.removeHandler();
		minusClickRegistraton = minus.addClickHandler(handler);
	}
	
	/**
	 * The handler gets a back-reference to this box before it is wired, and it must also implement
	 * ClickHandler or the cast throws ClassCastException.
	 */
	public void setChooseClickHandler(MibTextBoxHandler handler){
		if (chooseClickRegistration != null) chooseClickRegistration.removeHandler();
		handler.setTextBox(this);
		chooseClickRegistration = mibChoose.addClickHandler((ClickHandler) handler);
	}
	
	public MIBElement getMibElement() {
		return mibElement;
	}

	public EventBus getBus() {
		return bus;
	}
	
	/**
	 * An empty box gives an empty string; its placeholder is not part of the text.
	 */
	public String getText() throws InvalidInputException{
		return input.getText();
	}

	/**
	 * Assumes the box's parent is a FlowPanel; that container, not the box alone, is detached from
	 * its own parent, then layout-update and close events go out on this box's bus in that order.
	 */
	class CloseButtonHandler implements ClickHandler{

		@Override
		public void onClick(ClickEvent event) {
			FlowPanel p = (FlowPanel) getParent();
			p.removeFromParent();
			bus.fireEvent(new LayoutUpdateEvent());
			bus.fireEvent(new CloseEvent(MibTextBox.this));
			
		}
		
	}

	/**
	 * Only OID makes the box read-only; FREE_INPUT leaves it editable. Either way the tooltip
	 * becomes that type's placeholder text.
	 */
	public void setInputType(MibTextBoxType inputType) {
		this.inputType = inputType;
		input.setTitle(placeholderTexts.get(inputType));
		input.setReadOnly(inputType == MibTextBoxType.OID);
	}

	/**
	 * A MIBElement is stored and shown by name with its OID as tooltip; any other object is shown
	 * by its toString and leaves the stored element unchanged; null clears the text, tooltip and
	 * element. A null name or toString becomes an empty string, which gets the placeholder style.
	 */
	public void setValue(Object obj){
		if(obj != null){
			String text;
			if(obj instanceof MIBElement){
				mibElement = (MIBElement)obj;
				text = mibElement.getName();
				input.setTitle(mibElement.getOid());
			}else{				
				text = obj.toString();
				input.setTitle(text);
			} 
			if(text == null)
				text = "";	
			input.setText(text);
			if(text.length() > 0)
				input.removeStyleName(style.placeholderText());
			else
				input.addStyleName(style.placeholderText());
		}else{
			mibElement = null;
			input.setText("");
			input.setTitle("");
			input.addStyleName(style.placeholderText());
		}
		
		// The change event reaches handlers added through addChangeHandler, and the blur event
		// runs onBlur so the placeholder attribute and style match the new text.
		input.fireNativeEvent(Document.get().createChangeEvent());
		input.fireNativeEvent(Document.get().createBlurEvent());
	}
	
	/**
	 * In OID mode the stored element is pushed back through setValue, which rewrites text and
	 * tooltip and fires change and blur; FREE_INPUT does nothing here.
	 */
	public void validate() throws InvalidInputException{
		if(inputType == MibTextBoxType.OID){
			setValue(mibElement);
		}
	}
	
	public void addCloseHandler(CloseEvent.Handler handler){
		bus.addHandler(CloseEvent.TYPE, handler);
	}
	
	public void addLayoutUpdateEvent(LayoutUpdateEvent.Handler handler){
		bus.addHandler(LayoutUpdateEvent.TYPE, handler);	
	}

	public void addChangeHandler(ChangeHandler handler){
		input.addChangeHandler(handler);
	}
	
	public HandlerRegistration addMibSelecHandler(MibSelectEvent.Handler handler){
		return bus.addHandler(MibSelectEvent.TYPE, handler);	
	}

	public Style getStyle() {
		return style;
	}
	
	public enum MibTextBoxType {
		OID,
		FREE_INPUT
	};

	public void setErrorMessage(String errorMessage) {
	}
	
	/**
	 * Runs for real blurs and for the synthetic ones fired by the constructor and setValue; a
	 * non-empty box loses the placeholder style.
	 */
	public void onBlur(BlurEvent event) {
		TextBox src = (TextBox) event.getSource();
		if (src.getText().isEmpty()) {
			// The placeholder is shown by the input's placeholder attribute, not stored as text.
			src.getElement().setAttribute("placeholder", placeholderTexts.get(inputType));
			src.addStyleName(style.placeholderText());
		} else {
			src.removeStyleName(style.placeholderText());
		}
	}

	/**
	 * Read-only boxes, which includes every box in OID mode, are left alone; an editable box whose
	 * text is empty or equals the current type's placeholder is emptied and loses the placeholder
	 * style, so typing starts clean.
	 */
	@Override
	public void onFocus(FocusEvent event) {
		TextBox src = (TextBox) event.getSource();
		if (src.isReadOnly())
			return;
		if (src.getText().isEmpty()
				|| src.getText().equals(placeholderTexts.get(inputType))) {
			src.setText("");
			src.removeStyleName(style.placeholderText());
		}
	}
}

package rs.zendenix.icmynet.view.commons.input;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;

/**
 * A text box with validators. getText() and validate() throw InvalidInputException with the first
 * failing validator's message, prefixed by the context (the field's name for the user), and show
 * that message beside the box; auto-validation does so on every change, and
 * validation on focus loss when the box is left. Handlers are added to the inner TextBox, which is
 * their events' source.
 */
public class SmartTextBox extends Composite {

	private TextBox textBox = new TextBox();
	private InlineLabel message = new InlineLabel();
	private List<ValueValidator> validators = new ArrayList<ValueValidator>();
	private String context;
	private boolean autoValidate;
	private boolean validateOnFocusLoss;

	public SmartTextBox() {
		FlowPanel panel = new FlowPanel();
		panel.add(textBox);
		panel.add(message);
		initWidget(panel);
		message.getElement().getStyle().setColor("#c00");
		message.getElement().getStyle().setMarginLeft(4, com.google.gwt.dom.client.Style.Unit.PX);
		message.setVisible(false);

		textBox.addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				validateSilently(autoValidate);
			}
		});
		textBox.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				validateSilently(autoValidate);
			}
		});
		textBox.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				validateSilently(validateOnFocusLoss);
			}
		});
	}

	/**
	 * @return the text, once every validator accepts it
	 */
	public String getText() throws InvalidInputException {
		validate();
		return textBox.getText();
	}

	public void setText(String text) {
		textBox.setText(text);
	}

	/**
	 * Runs the validators, shows the first failure beside the box and throws it.
	 */
	public void validate() throws InvalidInputException {
		String error = check();
		message.setText(error == null ? "" : error);
		message.setVisible(error != null);
		if (error != null) {
			throw new InvalidInputException(error);
		}
	}

	public void clearVadidationMessage() {
		message.setText("");
		message.setVisible(false);
	}

	public void addValidator(ValueValidator validator) {
		validators.add(validator);
	}

	public void removeValidator(ValueValidator validator) {
		validators.remove(validator);
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setAutoValidate(boolean autoValidate) {
		this.autoValidate = autoValidate;
	}

	public void setValidateOnFocusLoss(boolean validateOnFocusLoss) {
		this.validateOnFocusLoss = validateOnFocusLoss;
	}

	public void setReadOnly(boolean readOnly) {
		textBox.setReadOnly(readOnly);
	}

	public void setEnabled(boolean enabled) {
		textBox.setEnabled(enabled);
	}

	public void setFocus(boolean focused) {
		textBox.setFocus(focused);
	}

	@Override
	public void setTitle(String title) {
		textBox.setTitle(title);
	}

	@Override
	public void addStyleName(String style) {
		textBox.addStyleName(style);
	}

	@Override
	public void removeStyleName(String style) {
		textBox.removeStyleName(style);
	}

	public HandlerRegistration addKeyUpHandler(KeyUpHandler handler) {
		return textBox.addKeyUpHandler(handler);
	}

	public HandlerRegistration addFocusHandler(FocusHandler handler) {
		return textBox.addFocusHandler(handler);
	}

	public HandlerRegistration addBlurHandler(BlurHandler handler) {
		return textBox.addBlurHandler(handler);
	}

	public HandlerRegistration addChangeHandler(ChangeHandler handler) {
		return textBox.addChangeHandler(handler);
	}

	/**
	 * Dispatches a synthetic DOM event to the handlers of the inner text box.
	 */
	public void fireNativeEvent(NativeEvent event) {
		DomEvent.fireNativeEvent(event, textBox);
	}

	private String check() {
		for (ValueValidator validator : validators) {
			String error = validator.validate(textBox.getText());
			if (error != null) {
				return context != null ? context + ": " + error : error;
			}
		}
		return null;
	}

	private void validateSilently(boolean enabled) {
		if (enabled) {
			try {
				validate();
			} catch (InvalidInputException e) {
				// shown beside the box
			}
		}
	}
}

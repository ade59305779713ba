/*
 * A button whose inner HTML render() rebuilds from three pieces of state: the caption markup, the
 * normal image and the disabled image. Every setter that changes one of them, and setEnabled,
 * calls render, so the DOM follows the latest state. setRoundButton only switches inline styles
 * and has no effect on rendering.
 */
package rs.zendenix.icmynet.view.commons.button;

import com.google.gwt.dom.client.Style;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Button;

/**
 * A button showing an image before its caption; a disabled button shows the disabled image. A
 * button that is not round is drawn flat, as an inline icon.
 */
public class ImageButton extends Button {

	private String captionHtml = "";
	private ImageResource image;
	private ImageResource disabledImage;

	public ImageButton() {
	}

	public ImageButton(String text) {
		this();
		setText(text);
	}

	public ImageButton(ImageResource image, ImageResource disabledImage) {
		this();
		setImageResource(image, disabledImage);
	}

	public ImageButton(String text, ImageResource image, ImageResource disabledImage) {
		this(text);
		setImageResource(image, disabledImage);
	}

	public void setImageResource(ImageResource image) {
		setImageResource(image, image);
	}

	public void setImageResource(ImageResource image, ImageResource disabledImage) {
		this.image = image;
		this.disabledImage = disabledImage;
		render();
	}

	public void setRoundButton(boolean round) {
		Style style = getElement().getStyle();
		if (round) {
			style.clearBorderStyle();
			style.clearBackgroundColor();
			style.clearPadding();
		} else {
			// Not round: the inline style removes the border, background and padding, so only the
			// image and caption show. Round clears these inline values, so the button's stylesheet
			// look applies again.
			style.setBorderStyle(Style.BorderStyle.NONE);
			style.setBackgroundColor("transparent");
			style.setPadding(0, Style.Unit.PX);
		}
	}

	@Override
	public void setText(String text) {
		// The text is HTML-escaped before it is stored, so a caption such as a<b shows literally;
		// setHTML stores raw markup instead.
		captionHtml = SafeHtmlUtils.htmlEscape(text == null ? "" : text);
		render();
	}

	@Override
	public void setHTML(String html) {
		captionHtml = html == null ? "" : html;
		render();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		render();
	}

	private void render() {
		SafeHtmlBuilder html = new SafeHtmlBuilder();
		// When disabled with no disabled image, the normal image is shown; setImageResource(img)
		// passes img for both.
		ImageResource shown = isEnabled() || disabledImage == null ? image : disabledImage;
		if (shown != null) {
			html.appendHtmlConstant("<span style='display:inline-block;vertical-align:middle'>");
			html.append(AbstractImagePrototype.create(shown).getSafeHtml());
			html.appendHtmlConstant("</span>");
		}
		if (!captionHtml.isEmpty()) {
			html.appendHtmlConstant("<span style='vertical-align:middle;margin-left:3px'>" + captionHtml + "</span>");
		}
		// Replaces the whole content on each call, so no earlier image or caption is left behind.
		getElement().setInnerSafeHtml(html.toSafeHtml());
	}
}

/*
 * Base for the wizard's editor panels, holding a before and an after state of type T that callers
 * fill through setStates or the single setters. Each instance looks up the "mib" session when
 * constructed and may forward activate calls to a containing panel. Subclasses supply isDirty and
 * validate; discardChanges uses isDirty to decide whether to ask the user before it runs an
 * optional deferred action.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.user.client.ui.Composite;

import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

/**
 *	Base class for the report wizard editors.
 */
public abstract class Editor<T> extends Composite implements RequiresActivate {

	/**
	 * Nothing in this class reads or compares the two states; they are only stored for subclasses
	 * and callers.
	 */
	private T preState;
	private T postState;
	
	/**
	 *	The button icon bundle used by the report editors.
	 */
	protected ButtonClientBundle bundle = ButtonClientBundle.instance;
	
	/**
	 * Container of this editor
	 * 
	 */
	protected RequiresActivate editorContainer;

	/**
	 * The session of the mib module
	 * 
	 */
	protected SecureSession session;
	
	public Editor() {
		session = Framework.getSession("mib");
	}
	
	/**
	 *	If set, the container is activated whenever this editor is activated.
	 */
	public Editor(RequiresActivate editorContainer) {
		session = Framework.getSession("mib");
		this.editorContainer = editorContainer;
	}

	public T getPreState() {
		return preState;
	}

	public T getPostState() {
		return postState;
	}

	public void setPreState(T preState) {
		this.preState = preState;
	}

	public void setPostState(T postState) {
		this.postState = postState;
	}
	
	public void setStates(T preState, T postState) {
		this.preState = preState;
		this.postState = postState;
	}

	@Override
	public void activate() {
		// Without a container, activate does nothing.
		if (editorContainer != null) {
			editorContainer.activate();
		}
	}

	public abstract boolean isDirty();

	public abstract void validate();
	
	protected boolean discardChanges(boolean confirm) {
		return discardChanges(confirm, null);
	}
	
	/**
	 * Returns true only when the action ran right away: an unconfirmed call or a clean editor runs
	 * deferred at once, while a dirty editor with confirm shows a yes/no dialog and returns false
	 * without waiting for the answer.
	 */
	protected boolean discardChanges(boolean confirm, final EditorDeferredAction deferred) {
		if (confirm && isDirty()) {
			AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard changes?",
					AdvancedInfoDialog.Level.WARN,
					AdvancedInfoDialog.AdvancedDialogType.YESNO);
			aid.addYesClickHandler(new AdvancedDialogClickHandler() {
				@Override
				public void onClick() {
					// Re-entering with confirm set to false skips the dirty check, so Yes runs
					// deferred and no second dialog appears; only Yes is handled here.
					discardChanges(false, deferred);
				}
			});
			aid.setGlassEnabled(true);
			aid.show();
			return false;
		}
		
		if (deferred != null) {
			deferred.call();
		}
		return true;
	}

	/**
	 * Callback run once changes are discarded, either at once or after the user confirms.
	 */
	public static interface EditorDeferredAction {
		public void call();
	}

}

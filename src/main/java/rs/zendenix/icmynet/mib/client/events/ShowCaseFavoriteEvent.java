/*
 * GWT event asking listeners to add a display item to favorites or remove it, with the choice made
 * by the ACTION value. The no-argument constructor leaves both the item and the action null until
 * the setters run.
 */
package rs.zendenix.icmynet.mib.client.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

public class ShowCaseFavoriteEvent extends GwtEvent<ShowCaseFavoriteEvent.Handler>{
	public interface Handler extends EventHandler {
		void onFavoriteEvent(ShowCaseFavoriteEvent event);
	}
	
	public enum ACTION {
		ADD,
		REMOVE;
	}
	
	/**
	 * Shared key under which handlers register, also returned by getAssociatedType for dispatch.
	 */
	public static final Type<Handler> TYPE = new Type<Handler>();
	/* parameters */
	private CommonDisplayItem cdi;
	private ACTION action;
	
	public ShowCaseFavoriteEvent(){}
	public ShowCaseFavoriteEvent(CommonDisplayItem cdi, ACTION action) {
		this.cdi = cdi;
		this.action = action;
	}
	public CommonDisplayItem getObject() {
		return cdi;
	}
	public void setObject(CommonDisplayItem cdi){
		this.cdi = cdi;
	}
	public ACTION getAction() {
		return action;
	}
	public void setAction(ACTION action) {
		this.action = action;
	}
	
	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}


	@Override
	protected void dispatch(Handler handler) {
		handler.onFavoriteEvent(this);
	}
}

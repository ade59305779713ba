/*
 * Shows one side of a join condition as a "+" label followed by a MibTextBox whose column picker
 * is limited to the join section's source tables. Picking a column writes it into the
 * JoinQueryChunk and clears the error message of the enclosing JoinPanel. Plus and minus fire
 * events on the shared bus asking for a new chunk on this side or for removal of this panel. The
 * label and field exist only after setChunk, so setButtons and setPlusLabel need it first, and
 * getField returns null before it.
 */
package rs.zendenix.icmynet.mib.client.report.editor.panels;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;

import rs.zendenix.icmynet.mib.client.report.editor.event.MibSelectEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.MibTableColumnPickerPopupHandler;
import rs.zendenix.icmynet.mib.client.report.editor.event.NewJoinChunkEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.RemoveJoinChunkEvent;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibNotEmptyValidator;
import rs.zendenix.icmynet.mib.client.report.editor.input.MibTextBox;
import rs.zendenix.icmynet.model.report.table.JoinQueryChunk;

public class JoinChunkPanel extends FlowPanel {
	
	private MibTextBox field;
	private JoinQueryChunk chunk;
	private EventBus bus;
	/**
	 * Passed with NewJoinChunkEvent to tell listeners which side the plus button belongs to.
	 */
	private JoinQueryChunk.JoinQueryChunkSide side;	
	private Label plus;
	
	public JoinChunkPanel(EventBus eventBus, JoinQueryChunk.JoinQueryChunkSide side) {				
		this.bus = eventBus;
		this.side = side;	
	}
	
	public void setChunk(JoinQueryChunk chunk){
		this.chunk = chunk;
		renderUI();
	}
	
	public JoinQueryChunk getChunk() {
		return chunk;
	}
	
	public void setButtons(boolean plusVisible, boolean minusVisible){
		field.setPlusVisible(plusVisible);
		field.setMinusVisible(minusVisible);
	}
	
	public void setPlusLabel(boolean visible){
		plus.setVisible(visible);
	}
	
	public MibTextBox getField(){
		return field;
	}
	
	/**
	 * Clears and builds a fresh MibTextBox on every call, so handlers from an earlier chunk do not
	 * carry over.
	 */
	private void renderUI(){
		this.clear();
		
		this.field = new MibTextBox();
		field.setValue(chunk.getValue());
		field.setValidator(new MibNotEmptyValidator("OID field can not be empty."));
		field.addMibSelecHandler(new MibSelectEvent.Handler(){
			@Override
			public void onSelect(MibSelectEvent event) {
				// Six getParent steps must land on the JoinPanel; the cast fails if the widget
				// nesting around this panel changes.
				chunk.setValue(event.getMibElement());	
				((JoinPanel)getParent().getParent().getParent().getParent()
						   .getParent().getParent()).showErrorMessage(null);;
			}
		});
		// The source tables are read from the chunk's section once, at render time.
		field.setChooseClickHandler(new MibTableColumnPickerPopupHandler(chunk.getJoin().getSection().getFroms()));
		field.setPlusClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				bus.fireEvent(new NewJoinChunkEvent(side));
			}
		});
		field.setMinusClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				bus.fireEvent(new RemoveJoinChunkEvent(JoinChunkPanel.this));
			}
		});
		
		add(plus = new Label("+"));
		add(field);
	}
}

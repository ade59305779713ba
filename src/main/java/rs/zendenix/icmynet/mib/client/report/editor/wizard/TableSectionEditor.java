/*
 * Edits one report table section in a GWT wizard: a list of source tables, each a FromPanel
 * wrapping a FromQueryNode, and join conditions, each a JoinPanel wrapping a JoinQueryNode.
 * setSection passes the section and its clone to setStates, and every edit then goes to the
 * post-state returned by getPostState; isDirty compares that post-state with the pre-state. Widget
 * order in sourceTables and joinConditions mirrors the order of the post-state's froms and joins
 * lists, and removal and validate both use a widget's index to reach its model node. FromPanels
 * report add and remove requests over this editor's private bus, while each JoinPanel reports over
 * its own bus.
 */
package rs.zendenix.icmynet.mib.client.report.editor.wizard;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rs.zendenix.icmynet.mib.client.report.editor.event.MibSelectEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.NewFromPanelEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.RemoveFromPanelEvent;
import rs.zendenix.icmynet.mib.client.report.editor.event.RemoveJoinPanelEvent;
import rs.zendenix.icmynet.mib.client.report.editor.panels.FromPanel;
import rs.zendenix.icmynet.mib.client.report.editor.panels.JoinChunkPanel;
import rs.zendenix.icmynet.mib.client.report.editor.panels.JoinPanel;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.report.ReportTableSection;
import rs.zendenix.icmynet.model.report.table.FromQueryNode;
import rs.zendenix.icmynet.model.report.table.JoinQueryChunk;
import rs.zendenix.icmynet.model.report.table.JoinQueryLeftChunk;
import rs.zendenix.icmynet.model.report.table.JoinQueryNode;
import rs.zendenix.icmynet.model.report.table.JoinQueryRightChunk;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.util.MessageFormat;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;

public class TableSectionEditor extends Editor<ReportTableSection>
{
	/**
	 * Messages with {0} or {1} are filled in through MessageFormat.format with a String array, in
	 * argument order.
	 */
	private static final String EMPTY_FROM = "Source table OID cannot be empty.";
	private static final String NO_FROM = "Section must contain at least one source table.";
	private static final String PREDICATE_NO_OID = "OID field can not be empty.";
	private static final String NONUNIQUE_FROM = "You cannot use source table {0} multiple times in a single report section.";
	private static final String NONUNIQUE_JOIN = "Join predicate {0} cannot be used multiple times.";
	private static final String SINGLE_TABLE_PREDICATE = "OIDs from the same source table can not form a join condition.";
	private static final String REMOVE_SOURCE_TABLE = "Removing {0} source table will remove Join condition {1} since it contains OIDs from that source table. Are you sure you want to continue?";
	private static final String UNREACHABLE_TABLE = "Source table {0} has no join condition associated with it. Remove the source table, or create a join condition associated with it.";
	interface Style extends CssResource
	{
	}

	interface Binder extends UiBinder<Widget, TableSectionEditor>
	{
	}

	private static Binder uiBinder = GWT.create(Binder.class);

	@UiField
	CustomScrollPanel paneScroll;
	@UiField
	FlowPanel sourceTables;
	@UiField
	FlowPanel joinConditions;
	@UiField
	FlowPanel joinConditions_widgetCell;
	@UiField
	ImageButton newJoinCondition;
	@UiField
	TextBox tableDescription;
	@UiField
	TextBox sectionName;
	@UiField
	Label joinConditions_labelCell;
	@UiField
	Grid grid;
	@UiField
	Image sourceTablesErrorIcon;

	/**
	 * Given to every FromPanel this editor creates, so NewFromPanelEvent and RemoveFromPanelEvent
	 * from those panels reach the handlers registered in initEventHandlers.
	 */
	private EventBus bus = new SimpleEventBus();

	public TableSectionEditor()
	{
		super(null);
		// The UiBinder must bind the @UiField widgets before initEventHandlers attaches handlers
		// to them, or those fields would still be null.
		initWidget(uiBinder.createAndBindUi(this));
		initEventHandlers();
	}

	public void setSection(final ReportTableSection section)
	{
		initEditorUi(section);
	}

	/**
	 * Rebuilds all panels from scratch, so calling setSection again discards widgets left from a
	 * previous section. Panels are created from nodes already in the post-state, so newFromPanel
	 * is used here rather than newFrom, which would add each node a second time.
	 */
	private void initEditorUi(final ReportTableSection tableSection)
	{
		setStates(tableSection, tableSection.clone());
		sourceTables.clear();
		joinConditions.clear();
		final ReportTableSection section = getPostState();
		List<FromQueryNode> froms = section.getFroms();
		sectionName.setText(section.getName());
		tableDescription.setText(section.getTableDescription());
		for (int i = 0; i < froms.size(); i++)
		{
			FromQueryNode fqe = froms.get(i);
			// newFromPanel also sets buttons on the panel before it; this call then sets the final
			// flags for each panel, with the first flag true only for the last one.
			newFromPanel(fqe).setButtons(i == froms.size() - 1, true);
		}
		// Overrides the last panel's second flag so it is true only when more than one source
		// table exists, the same rule refreshJoinSectionVisibility applies.
		if (sourceTables.getWidgetCount() > 0)
		{
			((FromPanel) sourceTables.getWidget(sourceTables.getWidgetCount() - 1)).setButtons(true, sourceTables.getWidgetCount() > 1);
		}
		// Join panels are added in list order so that joinConditions widget i stays paired with
		// joins.get(i), as validate expects.
		List<JoinQueryNode> joins = section.getJoins();
		for (JoinQueryNode jqe : joins)
		{
			newJoinConditionPanel(jqe);
		}
		joinConditions_labelCell.setVisible(froms.size() > 1);
		joinConditions_widgetCell.setVisible(froms.size() > 1);
	}


	private void refreshButtonPosition()
	{
		Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand()
		{
			@Override
			public void execute()
			{
			}
		});
	}

	private void initEventHandlers()
	{
		// TextBox change events fire when the user commits the text, for example on blur, and the
		// handler copies it straight into the post-state.
		sectionName.addChangeHandler(new ChangeHandler()
		{
			@Override
			public void onChange(ChangeEvent event)
			{
				getPostState().setName(((TextBox) event.getSource()).getText());
			}
		});
		tableDescription.addChangeHandler(new ChangeHandler()
		{
			@Override
			public void onChange(ChangeEvent event)
			{
				getPostState().setTableDescription(((TextBox) event.getSource()).getText());
			}
		});
		newJoinCondition.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// A new join condition starts with exactly one left chunk and one right chunk;
				// newJoinCondition adds it to the post-state and shows its panel.
				JoinQueryNode jqe = new JoinQueryNode();
				jqe.addChunk(JoinQueryChunk.getInstanceLeft());
				jqe.addChunk(JoinQueryChunk.getInstanceRight());
				newJoinCondition(jqe);
			}
		});
		bus.addHandler(NewFromPanelEvent.TYPE, new NewFromPanelEvent.Handler()
		{
			@Override
			public void onNewFromPanel(NewFromPanelEvent event)
			{
				// The new node has no MIB element yet, so validate reports EMPTY_FROM until the
				// user picks a table.
				newFrom(new FromQueryNode());
			}
		});
		bus.addHandler(RemoveFromPanelEvent.TYPE, new RemoveFromPanelEvent.Handler()
		{
			@Override
			public void onClose(RemoveFromPanelEvent event)
			{
				final ReportTableSection post = getPostState();
				final FromPanel panel = event.getFromPanel();
				final FromQueryNode node = panel.getQueryElement();
				// Bundles the actual removal so that it can run either at once or after the user
				// confirms the warning dialog.
				final EditorDeferredAction action = new EditorDeferredAction()
				{
					@Override
					public void call()
					{
						// The index must be read before the widget is removed from sourceTables,
						// and it removes the matching entry from froms only because the widget
						// order mirrors the list order.
						int index = sourceTables.getWidgetIndex(panel);
						post.getFroms().remove(index);
						sourceTables.remove(panel);
						try
						{
							// Runs validation only to refresh error icons and messages after the
							// change; the thrown message is dropped here.
							validate();
						}
						catch (IllegalArgumentException e)
						{
							// an incomplete section is reported when the user goes on
						}
						refreshJoinSectionVisibility();
						activate();
					}
				};
				// A table with no MIB element yet cannot be referenced by any join, so it is
				// removed without asking.
				if (node.getMibElement() != null)
				{
					String oid = node.getMibElement().getOid();
					List<JoinQueryNode> joins = node.getSection().getJoins();
					// A join with several chunks under the same table is collected once, while its
					// label, such as "#2", is the join's 1-based position in the list.
					final Set<JoinQueryNode> toRemove = new TreeSet<JoinQueryNode>();
					Set<String> toBeRemovedJoinIndexes = new TreeSet<String>();
					for (int i = 0; i < joins.size(); i++)
					{
						JoinQueryNode j = joins.get(i);
						List<JoinQueryLeftChunk> left = j.getLeftChunks();
						for (JoinQueryLeftChunk c : left)
						{
							// A chunk belongs to a source table when its OID is the table OID or
							// lies under it, e.g. table 1.2.3 and column 1.2.3.4, but not 1.2.30.
							if (c.getValue() != null && (c.getValue().getOid() + ".").startsWith(oid + "."))
							{
								toRemove.add(j);
								toBeRemovedJoinIndexes.add("#" + (i + 1));
							}
						}
						List<JoinQueryRightChunk> right = j.getRightChunks();
						for (JoinQueryRightChunk c : right)
						{
							if (c.getValue() != null && (c.getValue().getOid() + ".").startsWith(oid + "."))
							{
								toRemove.add(j);
								toBeRemovedJoinIndexes.add("#" + (i + 1));
							}
						}
					}
					if (!toRemove.isEmpty())
					{
						// Joins "#1", "#3" become "#1,#3". The TreeSet sorts labels as strings, so
						// "#10" comes before "#2".
						StringBuilder toBeRemovedJoinded = new StringBuilder();
						for (String s : toBeRemovedJoinIndexes)
						{
							toBeRemovedJoinded.append(s).append(",");
						}
						// Removes the trailing comma; there is at least one label here because
						// toRemove is not empty.
						toBeRemovedJoinded.setLength(toBeRemovedJoinded.length() - 1);
						AdvancedInfoDialog aid = new AdvancedInfoDialog(MessageFormat.format(REMOVE_SOURCE_TABLE,
								new String[] { node.getMibElement().getName(), toBeRemovedJoinded.toString() }), AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
						aid.addYesClickHandler(new AdvancedDialogClickHandler()
						{
							@Override
							public void onClick()
							{
								// Only a Yes click removes the affected joins and then the table
								// itself.
								for (JoinQueryNode j : toRemove)
								{
									removeJoinCondition(j);
								}
								action.call();
							}
						});
						aid.setGlassEnabled(true);
						aid.show();
						// Stops here so the table is not removed before the user answers the
						// dialog.
						return;
					}
				}
				action.call();
			}
		});

		paneScroll.addRefreshHandler(new LayoutUpdateEvent.Handler()
		{
			@Override
			public void onChange()
			{
				refreshButtonPosition();
			}
		});
	}

	/**
	 * Reads the last source panel, so it expects at least one to remain. With one table or none,
	 * every join is removed from the model and the panel, because a join needs two tables.
	 */
	public void refreshJoinSectionVisibility()
	{
		final ReportTableSection section = getPostState();
		final boolean canHaveJoin = section.getFroms().size() > 1;
		((FromPanel) sourceTables.getWidget(sourceTables.getWidgetCount() - 1)).setButtons(true, sourceTables.getWidgetCount() > 1);
		if (!canHaveJoin)
		{
			section.getJoins().clear();
			joinConditions.clear();
		}
		joinConditions_labelCell.setVisible(canHaveJoin);
		joinConditions_widgetCell.setVisible(canHaveJoin);
	}

	/**
	 * The node is added to the model first because newFromPanel counts froms to decide join
	 * visibility; adding a second table makes the count 2 and shows the join section.
	 */
	private void newFrom(FromQueryNode fqe)
	{
		getPostState().addFrom(fqe);
		newFromPanel(fqe);
	}

	private FromPanel newFromPanel(final FromQueryNode fqe)
	{
		final FromPanel fp = new FromPanel(bus);
		fp.setFromQueryElement(fqe);
		if (sourceTables.getWidgetCount() > 0)
		{
			((FromPanel) sourceTables.getWidget(sourceTables.getWidgetCount() - 1)).setButtons(false, true);
		}
		boolean canHaveJoin = getPostState().getFroms().size() > 1;
		joinConditions_labelCell.setVisible(canHaveJoin);
		joinConditions_widgetCell.setVisible(canHaveJoin);

		sourceTables.add(fp);
		fp.setButtons(true, true);
		fp.getField().addMibSelecHandler(new MibSelectEvent.Handler()
		{
			@Override
			public void onSelect(MibSelectEvent event)
			{
				final MIBElement mib = event.getMibElement();
				// On a duplicate pick, the table picker, the field and the node are all set back
				// to the previous value, and the error is shown on the field and sent as a
				// framework message.
				if (!checkForUniqueSourceTables(mib))
				{
					WizardFrame.getMibTablePickerWidget().setSelected(event.getPreviousValue());
					fp.getField().setValue(event.getPreviousValue());
					fp.getField().setErrorMessage(MessageFormat.format(NONUNIQUE_FROM, new String[] { mib.getName() }));
					fp.getQueryElement().setMibElement(event.getPreviousValue());
					Framework.fireEvent(new MessageEvent(MessageFormat.format(NONUNIQUE_FROM, new String[] { mib.getName() })));
				}
			}
		});

		activate();
		return fp;
	}

	/**
	 * Returns false when another source table already uses the same OID. Matching is by OID, and
	 * the identity check skips the element itself, so a node that already holds el is not counted
	 * as its own duplicate. A null selection always passes.
	 */
	private boolean checkForUniqueSourceTables(MIBElement el)
	{
		if (el == null)
		{
			return true;
		}
		for (FromQueryNode fqn : getPostState().getFroms())
		{
			MIBElement mib = fqn.getMibElement();
			if (mib != null)
			{
				if (mib != el && mib.getOid().equals(el.getOid()))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Adds the join to the post-state and then shows its panel, the same order newFrom uses for
	 * tables.
	 */
	private void newJoinCondition(JoinQueryNode jqe)
	{
		getPostState().addJoin(jqe);
		newJoinConditionPanel(jqe);
	}

	private void newJoinConditionPanel(JoinQueryNode jqe)
	{
		JoinPanel panel = new JoinPanel();
		// Any layout change inside the join panel triggers activate so the scroll pane can adjust
		// to the new size.
		panel.getBus().addHandler(rs.zendenix.icmynet.mib.client.report.editor.event.LayoutUpdateEvent.TYPE,
				new rs.zendenix.icmynet.mib.client.report.editor.event.LayoutUpdateEvent.Handler()
		{
			@Override
			public void onUpdate(rs.zendenix.icmynet.mib.client.report.editor.event.LayoutUpdateEvent event)
			{
				activate();
			}
		});
		panel.getBus().addHandler(RemoveJoinPanelEvent.TYPE, new RemoveJoinPanelEvent.Handler()
		{
			@Override
			public void onClose(RemoveJoinPanelEvent event)
			{
				removeJoinCondition(event.getJoinPanel().getQueryElement());
			}
		});
		panel.setQueryElement(jqe);
		joinConditions.add(panel);
		activate();
	}

	/**
	 * The panel is found by identity of its query element, and only the first match is removed
	 * from the model and the view.
	 */
	private void removeJoinCondition(JoinQueryNode jqe)
	{
		for (int i = 0; i < joinConditions.getWidgetCount(); i++)
		{
			JoinPanel jp = (JoinPanel) joinConditions.getWidget(i);
			if (jp.getQueryElement() == jqe)
			{
				getPostState().removeJoin(jqe);
				jp.removeFromParent();
				activate();
				break;
			}
		}
	}

	@Override
	public boolean isDirty()
	{
		// Dirty only when a pre-state exists and differs from the post-state by equals; with no
		// pre-state the editor is never dirty.
		return getPreState() != null && !getPreState().equals(getPostState());
	}

	@Override
	public void activate()
	{
		// Deferred so the scroll pane activates after the browser has applied pending widget
		// additions and removals.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
		{
			@Override
			public void execute()
			{
				paneScroll.activate();
			}
		});

	}

	/**
	 * The icon is shown only for a non-empty message, and its title holds the message; null clears
	 * the title to "".
	 */
	public void showError(final String error, Image icon)
	{
		icon.setVisible(error != null && !error.isEmpty());
		icon.setTitle(error != null ? error : "");
	}

	/**
	 * Throws IllegalArgumentException carrying the first problem it finds. It checks, in order: at
	 * least one table, each table chosen, unique table names, unique join expressions, every chunk
	 * set, predicates that do not join a table to itself, and every table linked.
	 */
	@Override
	public void validate()
	{
		// Hides the icon first so that a validation which now passes clears an error left from an
		// earlier one.
		sourceTablesErrorIcon.setVisible(false);
		final ReportTableSection section = getPostState();
		Set<String> uniqueNames = new TreeSet<String>();
		Set<String> linkedNames = new TreeSet<String>();
		String duplicate = null;
		if (section.getFroms().isEmpty())
		{
			throw new IllegalArgumentException(NO_FROM);
		}
		for (int i = 0; i < sourceTables.getWidgetCount(); i++)
		{
			FromPanel fp = (FromPanel) sourceTables.getWidget(i);
			FromQueryNode fqn = fp.getQueryElement();
			try
			{
				fp.getField().validate();
			}
			catch (InvalidInputException ignored)
			{
			}
			if (fqn.getMibElement() == null)
			{
				throw new IllegalArgumentException(EMPTY_FROM);
			}
			// The first source table needs no join of its own; each later table must show up in
			// some join condition.
			if (fqn == section.getFroms().get(0))
			{
				linkedNames.add(fqn.getMibElement().getName());
			}
			if (!uniqueNames.add(fqn.getMibElement().getName()))
			{
				duplicate = fqn.getMibElement().getName();
			}
		}
		// Name uniqueness is checked here by name, while checkForUniqueSourceTables compares OIDs.
		// For example, tables A, B, A put only two names in the set, the sizes differ, and A is
		// reported.
		if (uniqueNames.size() != section.getFroms().size())
		{
			final String msg = MessageFormat.format(NONUNIQUE_FROM, new String[] { duplicate });
			showError(msg, sourceTablesErrorIcon);
			throw new IllegalArgumentException(msg);
		}
		Set<String> joinExpressions = new TreeSet<String>();
		// Clears the error text on every join panel before checking, so only the failing join
		// shows a message afterwards.
		for (int i = 0; i < section.getJoins().size(); i++)
		{
			JoinPanel panel = (JoinPanel) joinConditions.getWidget(i);
			panel.showErrorMessage(null);
		}
		for (int i = 0; i < section.getJoins().size(); i++)
		{
			JoinQueryNode jqn = section.getJoins().get(i);
			JoinPanel panel = (JoinPanel) joinConditions.getWidget(i);
			Set<String>    uniqueJoinOids = new TreeSet<String>();
			// Two joins count as duplicates when their toString forms are equal.
			String expr = jqn.toString();
			if (joinExpressions.contains(expr))
			{
				throw new IllegalArgumentException(MessageFormat.format(NONUNIQUE_JOIN, new String[] { expr }));
			}
			joinExpressions.add(expr);
			FlowPanel chunkPanelContainer = panel.getChunkPanels(JoinQueryChunk.JoinQueryChunkSide.LEFT);
			for (int j = 0; j < chunkPanelContainer.getWidgetCount(); j++)
			{
				JoinChunkPanel jcp = (JoinChunkPanel) chunkPanelContainer.getWidget(j);
				JoinQueryChunk jqc = jcp.getChunk();
				try
				{
					jcp.getField().validate();
				}
				catch (InvalidInputException ignored)
				{

				}
				if (jqc.getValue() == null)
				{
					throw new IllegalArgumentException(PREDICATE_NO_OID);
				}
				String chunkOid = jqc.getValue().getOid();
				for (FromQueryNode fqn : section.getFroms())
				{
					String fqnOid = fqn.getMibElement().getOid();
					// A chunk belongs to a table when its OID equals the table OID or lies under
					// it. The trailing dots keep table 1.2.3 from matching 1.2.30.
					if (!(chunkOid + ".").startsWith(fqnOid + "."))
						continue;
					linkedNames.add(fqn.getMibElement().getName());
					// Records which tables the left side uses, so the right side can be checked
					// against them.
					uniqueJoinOids.add(fqnOid);
				}
			}
			chunkPanelContainer = panel.getChunkPanels(JoinQueryChunk.JoinQueryChunkSide.RIGHT);
			for (int j = 0; j < chunkPanelContainer.getWidgetCount(); j++)
			{
				JoinChunkPanel jcp = (JoinChunkPanel) chunkPanelContainer.getWidget(j);
				JoinQueryChunk jqc = jcp.getChunk();
				try
				{
					jcp.getField().validate();
				}
				catch (InvalidInputException ignored)
				{

				}
				if (jqc.getValue() == null)
				{
					throw new IllegalArgumentException(PREDICATE_NO_OID);
				}
				String chunkOid = jqc.getValue().getOid();
				for (FromQueryNode fqn : section.getFroms())
				{
					String fqnOid = fqn.getMibElement().getOid();
					if (!(chunkOid + ".").startsWith(fqnOid + "."))
						continue;
					linkedNames.add(fqn.getMibElement().getName());
					// both sides of the predicate refer to the same source table
					if(uniqueJoinOids.contains(fqnOid)){
						for (int k = 0; k < joinConditions.getWidgetCount(); k++){
							panel.showErrorMessage(SINGLE_TABLE_PREDICATE);
						}
						throw new IllegalArgumentException(SINGLE_TABLE_PREDICATE);
					}
				}
			}
		}
		// Leftover names belong to tables that are neither the first table nor used in any join.
		// With tables A, B, C and one join A–B, C is reported. A table counts as linked through
		// any join, whether or not that join leads back to the first table.
		uniqueNames.removeAll(linkedNames);
		if (!uniqueNames.isEmpty())
		{
			final String msg = MessageFormat.format(UNREACHABLE_TABLE, new String[] { uniqueNames.iterator().next() });
			showError(msg, sourceTablesErrorIcon);
			throw new IllegalArgumentException(msg);
		}

	}
}

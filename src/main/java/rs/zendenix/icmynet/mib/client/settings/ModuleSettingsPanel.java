/*
 * Lists the loaded MIB modules in a paged, sortable table and lets users with write permission
 * upload a new module file or remove one. Choosing a file submits the multipart form. When the
 * submit completes, the panel asks the server whether the module is already loaded, then checks
 * its dependencies, then loads it, and may ask whether to force an update. The filename field
 * carries the uploaded file's base name through these asynchronous steps and is cleared when a
 * flow ends or the temporary file is removed. The modules list, refreshed by getModules, is the
 * source for the table's client-side filtering, sorting and paging.
 */
package rs.zendenix.icmynet.mib.client.settings;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rs.zendenix.icmynet.mib.client.commands.module.GetModuleDependencies;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleDependenciesResponse;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleStatus;
import rs.zendenix.icmynet.mib.client.commands.module.GetModuleStatusResponse;
import rs.zendenix.icmynet.mib.client.commands.module.GetModulesCommand;
import rs.zendenix.icmynet.mib.client.commands.module.GetModulesResponse;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModule;
import rs.zendenix.icmynet.mib.client.commands.module.LoadModuleResponse;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveModuleCommand;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveModuleResponse;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveTempFile;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveTempFileResponse;
import rs.zendenix.icmynet.mib.client.dialogs.ModuleDependenciesDialog;
import rs.zendenix.icmynet.mib.client.events.MibUpdateEvent;
import rs.zendenix.icmynet.mib.client.objects.DependencyStatus;
import rs.zendenix.icmynet.mib.shared.LoadedModule;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public class ModuleSettingsPanel extends Composite implements RequiresActivate {

	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField
	FormPanel form;
	@UiField
	ImageButton add;
	@UiField
	FileUpload upload;
	@UiField
	Style style;
	@UiField
	FlowPanel container;
	/**
	 * Module list from the last GetModulesCommand reply. It is null until the first reply arrives,
	 * and until then the data provider returns an empty page.
	 */
	private List<LoadedModule> modules;
	private Table table;
	/**
	 * Base name of the file being processed. It is set on change, stripped of its path in the
	 * submit handler, and read by the status, dependency, load and temp-file commands.
	 */
	private String filename;

	public ModuleSettingsPanel() {
		// Permission is read once here. It decides whether the add button, the enabled chooser and
		// the Action column exist, so a change in permission only shows after the panel is
		// rebuilt.
		boolean isWrite = Framework.getCredentials().getModulePermission("mib") == SecurityLevel.WRITE;
		initWidget(uiBinder.createAndBindUi(this));

		form.setAction(GWT.getModuleBaseURL() + "upload");
		// Because we're going to add a FileUpload widget, we'll need to set
		// the
		// form to use the POST method, and multipart MIME encoding.
		form.setEncoding(FormPanel.ENCODING_MULTIPART);
		form.setMethod(FormPanel.METHOD_POST);
		// The multipart request carries the file under the part name "uploader".
		upload.setName("uploader");

		// Picking a file submits at once, with no confirm step, so the submit handler below runs
		// right after filename is set.
		upload.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				filename = upload.getFilename();
				form.submit();

			}
		});

		final ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
		add.setImageResource(images.newButton(), images.newDisabled());

		add.setVisible(isWrite);
		upload.setEnabled(isWrite);

		RowRenderer<LoadedModule> rowRenderer = new RowRenderer<LoadedModule>();
		TableModel<LoadedModule> model = new TableModel<LoadedModule>(rowRenderer);
		table = new Table(model);

		table.setWidth("100%");
		table.setTheme(MediaTableBundle.instance);

		rowRenderer.addCellRenderer(new CellRenderer<LoadedModule>("name") {

			@Override
			public Object getContent(LoadedModule object) {
				return object.getName();
			}
		});

		rowRenderer.addCellRenderer(new CellRenderer<LoadedModule>("date") {

			@Override
			public Object getContent(LoadedModule object) {
				// A release date at epoch zero means the date is not known. It is shown as
				// "unknown" rather than as 01 Jan 1970.
				if (object.getReleaseDate().getTime() == 0) {
					return "unknown";
				}

				DateTimeFormat format = DateTimeFormat.getFormat("dd MMM yyyy");
				return format.format(object.getReleaseDate());
			}
		});

		// The Action column exists only for write users, so the columns after it shift by one. The
		// header setup below counts with columnIndex to match.
		if (isWrite) {
			rowRenderer.addCellRenderer(new CellRenderer<LoadedModule>("Action") {

				@Override
				public Object getContent(final LoadedModule object) {

					FlowPanel buttons = new FlowPanel();
					// The spacer is hidden with visibility, not display. It still
					// takes its 10px of space in front of the remove button.
					ImageButton spacer = new ImageButton(".");
					spacer.setWidth("10px");
					spacer.getElement().getStyle()
							.setVisibility(com.google.gwt.dom.client.Style.Visibility.HIDDEN);
					buttons.add(spacer);
					final ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete(),
							ButtonClientBundle.instance.deleteDisabled());
					remove.setTitle("Remove");
					remove.getElement().getStyle().setMarginRight(10, com.google.gwt.dom.client.Style.Unit.PX);
					buttons.add(remove);

					remove.addClickHandler(new ClickHandler() {

						@Override
						public void onClick(ClickEvent event) {
							final String name = object.getName();

							// A null or empty name shows a message instead of the confirm dialog.
							if (name != null && !name.equals("")) {
								String message = "Are you sure you want to remove module \"" + name + "\"?";
								final AdvancedInfoDialog infoDialog = new AdvancedInfoDialog(message,
										AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
								infoDialog.setTitle("Remove MIB module");
								infoDialog.hideCloseButton();
								infoDialog.setPixelSize(310, 150);
								infoDialog.addYesClickHandler(new AdvancedDialogClickHandler() {
									public void onClick() {

										final LoadedModule module = object;
										RemoveModuleCommand cmd = new RemoveModuleCommand(
												Framework.getSession("mib"), module.getId(), module.getName());

										Framework.execute(cmd, new ServiceResponse<RemoveModuleResponse>() {

											@Override
											public void onResponse(RemoveModuleResponse result) {
												// On success, MibUpdateEvent tells other views the
												// MIB set changed, and getModules reloads the table.
												// On failure, the dialog lists the modules that
												// still depend on this one, and nothing is removed.
												if (result.isSuccess()) {
													Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage()));

													Framework.fireEvent(new MibUpdateEvent());

													getModules();

												} else {

													ModuleDependenciesDialog dialog = new ModuleDependenciesDialog(name);
													dialog.setStillDependent(result.getDependentModules());
													dialog.setStylePrimaryName("mib-dialog");
													dialog.center();
													dialog.show();
												}

											}

										});

									}

								});
								infoDialog.show();
							} else {
								Framework.fireEvent(new MessageEvent(MessageType.INFO, "Please select module to remove"));
							}
						}
					});
					return buttons;
				}

				@Override
				public String getCssClass(final LoadedModule object) {
					return style.controls();
				}

				public boolean isUsingSafeHtml() {
					return true;
				}
			});
		}
		
		rowRenderer.addCellRenderer(new CellRenderer<LoadedModule>("import") {
		    
		    @Override
		    public Object getContent(LoadedModule object) {
		        return object.getImports();
		    }
		    
		    public boolean isUsingSafeHtml() {
		        return true;
		    }
		});

		// Headers are matched to cell renderers by position, in the order the renderers were
		// added. For example, Imports gets index 3 for write users and index 2 for others.
		int columnIndex = 0;
		rowRenderer.setHeaderAttributes(columnIndex++, "Name", true, true, false);
		rowRenderer.setHeaderAttributes(columnIndex++, "Released", true, false, false);
		if (isWrite) {
			rowRenderer.setHeaderAttributes(columnIndex++, "Action", false, false, false);
		}
		rowRenderer.setHeaderAttributes(columnIndex++, "Imports", false, false, false);

		// Pages over the in-memory list, 25 rows per page. Each request filters and sorts a fresh
		// copy, so modules itself keeps the server's order.
		model.setDataProvider(new DataProvider<LoadedModule>(25) {

			@Override
			protected void loadData(Request request) {
				Range range = request.getRange();
				if (modules == null || modules.isEmpty()) {
					this.putResponse(new Response(request.getRange(), 0, new ArrayList<LoadedModule>()));
					return;
				}
				List<LoadedModule> filteredAndSorted = new ArrayList<LoadedModule>();
				if (request.getFilterByMap() != null && !request.getFilterByMap().isEmpty()) {
					// Only the "name" filter is read, and it matches any substring regardless of
					// case. For example, "mib" matches "IF-MIB".
					String filter = request.getFilterByMap().get("name").toUpperCase();

					for (LoadedModule module : modules) {
						if (module.getName().toUpperCase().contains(filter)) {
							filteredAndSorted.add(module);
						}
					}
				} else {
					filteredAndSorted.addAll(modules);
				}

				// Name order wins when it is requested; otherwise the date order is used. The
				// comparison result is multiplied by the direction's value, so a negative value
				// reverses the order.
				if (request.getOrderByMap() != null && request.getOrderByMap().size() > 0) {
					SortDirection sortDir = request.getOrderBy("name");
					final int dir;
					if (sortDir != null) {
						dir = sortDir.value();
						Collections.sort(filteredAndSorted, new Comparator<LoadedModule>() {

							@Override
							public int compare(LoadedModule o1, LoadedModule o2) {
								return o1.getName().compareTo(o2.getName()) * dir;
							}
						});
					} else {
						dir = request.getOrderBy("date").value();
						Collections.sort(filteredAndSorted, new Comparator<LoadedModule>() {

							@Override
							public int compare(LoadedModule o1, LoadedModule o2) {
								return o1.getReleaseDate().compareTo(o2.getReleaseDate()) * dir;
							}
						});
					}
				}
				// Takes one page from the start index, clipped at the end of the list. For
				// example, start 25 and page size 25 with 30 matches gives rows 25 to 29. The
				// total passed on is the filtered size, so the paginator counts only matching
				// rows.
				List<LoadedModule> moduleRange = new ArrayList<LoadedModule>();
				for (int i = range.getStartIndex(); i < range.getStartIndex() + range.getPageSize()
						&& i < filteredAndSorted.size(); i++) {
					moduleRange.add(filteredAndSorted.get(i));
				}
				this.putResponse(new Response(range, filteredAndSorted.size(), moduleRange));
			}
		});
		table.setScrollerFooterWidget(model.createPaginatorWidget(), 30);

		// Runs before the request is sent and keeps only the part after the last separator. For
		// example, "C:\mibs\IF-MIB.txt" becomes "C:#mibs#IF-MIB.txt" and then "IF-MIB.txt".
		form.addSubmitHandler(new FormPanel.SubmitHandler() {
			@Override
			public void onSubmit(FormPanel.SubmitEvent event) {

				if (filename.contains("\\")) {
					filename = filename.replace("\\", "#");
				} else if (filename.contains("/")) {
					filename = filename.replace("/", "#");
				}

				if (filename.contains("#")) {
					// split drops trailing empty strings, so "a#" gives ["a"]. A name made only of
					// separators gives an empty array, which the else branch turns into "".
					String split[] = filename.split("#");
					if (split != null && split.length > 0) {
						filename = split[split.length - 1];
					} else {
						filename = "";
					}
				}
			}
		});
		form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {

				// Permission is checked again here against the session level, not the credentials
				// used in the constructor, before any server command runs.
				SecureSession session = Framework.getSession("mib");
				if (session.getLevel().getLevel() < SecurityLevel.WRITE.getLevel()) {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
							"Insufficient priviledges to perform this operation"));
					return;
				}

				// An empty name stops the flow here, and the controls are never disabled.
				if (filename != null && !filename.equals("")) {
					add.setEnabled(false);
					upload.setEnabled(false);
					// The status reply decides the path. An already-loaded module ends the flow
					// and re-enables the controls; otherwise the dependency check continues it.
					GetModuleStatus cmd = new GetModuleStatus(Framework.getSession("mib"), filename);
					Framework.execute(cmd, new ServiceResponse<GetModuleStatusResponse>() {

						@Override
						public void onResponse(GetModuleStatusResponse result) {
							if (result.isLoaded()) {
								Framework.fireEvent(new MessageEvent(MessageType.INFO, "Module " + result.getName()
										+ " is already loaded"));
								add.setEnabled(true);
								upload.setEnabled(true);
								filename = null;
							} else {
								checkDependencies();
							}
						}

						@Override
						public void onFailure(Throwable caught) {
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Error - " + caught.getMessage()));
							add.setEnabled(true);
							upload.setEnabled(true);
							filename = null;
						}

					});
				}
			}
		});

		container.add(table);
		getModules();

	}

	/**
	 * Replaces modules with the server's list and jumps to the first page, so the data provider
	 * reloads from the new list.
	 */
	private void getModules() {

		GetModulesCommand cmd = new GetModulesCommand(Framework.getSession("mib"));
		Framework.execute(cmd, new ServiceResponse<GetModulesResponse>() {

			@Override
			public void onResponse(GetModulesResponse result) {
				modules = result.getModules();
				table.firstPage();
			}

		});
	}

	/**
	 * Keeps only the dependencies reported as not present. If any are missing, the dialog lists
	 * them, and closing it deletes the temporary file and re-enables the controls. Otherwise the
	 * panel is blocked by the glass panel, which loadModule's callbacks release, and the module is
	 * loaded without force.
	 */
	private void checkDependencies() {

		GetModuleDependencies cmd = new GetModuleDependencies(Framework.getSession("mib"), filename);
		Framework.execute(cmd, new ServiceResponse<GetModuleDependenciesResponse>() {

			@Override
			public void onResponse(GetModuleDependenciesResponse result) {
				List<DependencyStatus> missing = new ArrayList<DependencyStatus>();
				if (result.getDependenies() != null && result.getDependenies().size() > 0) {
					for (DependencyStatus dependency : result.getDependenies()) {
						if (!dependency.isPresent()) {
							missing.add(dependency);
						}
					}
				}
				if (missing.size() > 0) {
					ModuleDependenciesDialog dialog = new ModuleDependenciesDialog();
					dialog.setDependencies(missing);
					dialog.setStylePrimaryName("mib-dialog");
					dialog.center();
					dialog.show();
					dialog.getClose().addClickHandler(new ClickHandler() {

						public void onClick(ClickEvent event) {
							removeModuleFile();
							add.setEnabled(true);
							upload.setEnabled(true);
						}

					});

				} else {
					GlassPanelManager.get(ModuleSettingsPanel.this).block();
					loadModule(false);
				}

			}

			@Override
			public void onFailure(Throwable caught) {
				// Default failure handling runs first, then the temporary file is removed and the
				// controls come back.
				super.onFailure(caught);
				removeModuleFile();
				add.setEnabled(true);
				upload.setEnabled(true);
			}

		});
	}

	/**
	 * Called first with forceUpdate false. If the server answers that a force update is needed,
	 * the user is asked. Yes repeats the call with true, and No deletes the temporary file.
	 */
	private void loadModule(boolean forceUpdate) {
		LoadModule cmd = new LoadModule(Framework.getSession("mib"), filename);
		cmd.setForceUpdate(forceUpdate);
		Framework.execute(cmd, new ServiceResponse<LoadModuleResponse>() {

			@Override
			public void onResponse(LoadModuleResponse result) {
				if (!result.isSuccess()) {
					if (result.isCheckForForceUpdate()) {
						// the answer applies to this upload, even if another file is chosen meanwhile
						final String uploaded = filename;

						AdvancedInfoDialog infoDialog = new AdvancedInfoDialog(result.getMessage(),
								AdvancedInfoDialog.AdvancedDialogType.YESNO);

						infoDialog.addYesClickHandler(new AdvancedDialogClickHandler() {

							public void onClick() {
								// Puts the saved name back before the call, because the commands
								// read the field rather than a parameter.
								filename = uploaded;
								loadModule(true);
							}
						});

						infoDialog.addNoClickHandler(new AdvancedDialogClickHandler() {

							public void onClick() {
								filename = uploaded;
								removeModuleFile();
							}
						});

						infoDialog.show();
					} else {
						removeModuleFile();

						Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
					}
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage()));
					Framework.fireEvent(new MibUpdateEvent());
					getModules();
				}
				// Runs right after the force-update dialog is shown too. The controls return and
				// the glass panel is released while the question is still open, and a later Yes
				// loads without blocking again.
				add.setEnabled(true);
				upload.setEnabled(true);
				GlassPanelManager.get(ModuleSettingsPanel.this).unblock();
			}

			@Override
			public void onFailure(Throwable caught) {

				// The block is released first so that the panel is usable even while the error
				// message and cleanup follow.
				GlassPanelManager.get(ModuleSettingsPanel.this).unblock();

				Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Error - " + caught.getMessage()));
				removeModuleFile();
				add.setEnabled(true);
				upload.setEnabled(true);
			}
		});
	}

	/**
	 * Asks the server to delete the temporary copy named by filename and shows a warning if that
	 * fails. The field is cleared without waiting for the reply, since the command already holds
	 * the name string.
	 */
	private void removeModuleFile() {
		RemoveTempFile cmd = new RemoveTempFile(Framework.getSession("mib"), filename);
		Framework.execute(cmd, new ServiceResponse<RemoveTempFileResponse>() {

			@Override
			public void onResponse(RemoveTempFileResponse result) {
				if (!result.isSuccess()) {
					Framework.fireEvent(new MessageEvent(MessageType.WARNING, result.getMessage()));

				}
			}

		});
		filename = null;
	}

	@Override
	public void activate() {
		this.table.activate();
	}

	interface Binder extends UiBinder<Widget, ModuleSettingsPanel> {
	};

	/**
	 * controls() gives the CSS class of the Action cells.
	 */
	interface Style extends CssResource {

		String pageBrowser();

		String controls();
	}
}

/*
 * Supplies the localized labels, button captions, popup texts and notifications for the MIB
 * settings screens through GWT's Messages mechanism. GWT.create builds the implementation at
 * compile time, and each method returns the text stored under the key named in its @Key annotation
 * for the active locale. Methods that take an argument insert it into the message template,
 * replacing the {0} placeholder.
 */
package rs.zendenix.icmynet.mib.client.locale;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Messages;

/**
 * Localized messages used by the MIB settings.
 */
public interface MibSettingsMessages extends Messages {
	
	/**
	 * Shared instance built once through deferred binding, so callers can read
	 * MibSettingsMessages.instance rather than running GWT.create again.
	 */
	public static final MibSettingsMessages instance = GWT.create(MibSettingsMessages.class);

	@Key("tabPanel.Modules")
	String tabPanelModules();
	
	@Key("tabPanel.Configuration")
	String tabPanelConfiguration();

	@Key("mainPanel.button.Add")
	String mainPanelButtonAdd();

	@Key("mainPanel.button.Upload")
	String mainPanelButtonUpload();

	@Key("mainPanel.button.Save")
	String mainPanelButtonSave();
	
	@Key("mainPanel.button.Cancel")
	String mainPanelButtonCancel();

	@Key("mainPanel.button.Ok")
	String mainPanelButtonOk();

	@Key("mainPanel.config.ListResponseLimit")
	String mainPanelConfigListResponseLimit();
	
	@Key("mainPanel.config.MIBOptions")
	String mainPanelConfigMIBOptions();
	
	@Key("mainPanel.config.NumberOfItems")
	String mainPanelConfigNumberOfItems();
	
	@Key("mainPanel.config.NumberOfMIB")
	String mainPanelConfigNumberOfMIB();
	
	@Key("mainPanel.config.SearchResults")
	String mainPanelConfigSearchResults();
	
	@Key("mainPanel.config.TableResponseLimit")
	String mainPanelConfigTableResponseLimit();
	
	@Key("mainPanel.config.NumberOfRows")
	String mainPanelConfigNumberOfRows();

	@Key("mainPanel.config.CancelAllChanges")
	String mainPanelConfigCancelAllChanges();

	@Key("mainPanel.config.UpdatePropertyValues")
	String mainPanelConfigUpdatePropertyValues();
	
	@Key("popup.RemoveModuleTitle")
	String popupRemoveModuleTitle();

	/**
	 * The module name passed in is placed wherever the template has {0}.
	 */
	@Key("popup.RemoveModuleHeading")
	String popupRemoveModuleHeading(String name);

	@Key("popup.CancelChangesTitle")
	String popupCancelChangesTitle();
	
	@Key("popup.CancelChangesHeading")
	String popupCancelChangesHeading();
	
	@Key("mainPanel.table.Remove")
	String mainPanelTableRemove();
	
	@Key("mainPanel.table.Name")
	String mainPanelTableName();

	@Key("mainPanel.table.Released")
	String mainPanelTableReleased();

	@Key("mainPanel.table.Action")
	String mainPanelTableAction();

	@Key("mainPanel.table.Imports")
	String mainPanelTableImports();

	@Key("mainPanel.table.Unknown")
	String mainPanelTableUnknown();
	
	@Key("notification.InsufficientPrivileges")
	String notificationInsufficientPrivileges();
	
	@Key("notification.RemoveNoNameModule")
	String notificationRemoveNoNameModule();
	
	@Key("notification.UnableToGet")
	String notificationUnableToGet();
	
	@Key("notification.MIBPropertiesUpdated")
	String notificationMIBPropertiesUpdated();
	
	@Key("notification.CouldNotUpdate")
	String notificationCouldNotUpdate();
	
	@Key("popup.UnableToRemove")
	String popupUnableToRemove();

	@Key("popup.MissingModuleDependencies")
	String popupMissingModuleDependencies();

	/**
	 * The key reads ModuleDependsOn while the method is popupModuleDependOn; only the key must
	 * match the properties entry, and module fills {0}.
	 */
	@Key("popup.ModuleDependsOn")
	String popupModuleDependOn(String module);

	@Key("popup.NoModulesNeeded")
	String popupNoModulesNeeded();
	
	@Key("popup.Loaded")
	String popupLoaded();
	
	@Key("popup.Missing")
	String popupMissing();
	
	@Key("popup.ResolveImportConflicts")
	String popupResolveImportConflicts();

	@Key("popup.ChooseModulesToKeep")
	String popupChooseModulesToKeep();
	
	@Key("popup.Confirm")
	String popupConfirm();
	
	@Key("popup.Close")
	String popupClose();
	
	@Key("popup.Module")
	String popupModule();

	@Key("popup.Database")
	String popupDatabase();

	@Key("popup.Import")
	String popupImport();
	
	/**
	 * Each new method here needs a matching key in the properties files, or the GWT compile
	 * reports a missing resource.
	 */
	@Key("popup.CompatibilityReasons")
	String popupCompatibilityReasons();
}

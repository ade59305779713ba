/*
 * Reply to GetDeviceTypesCommand holding the device types beside the inherited success flag and
 * message; the list stays null until setDeviceTypes is called, and the test checks isSuccess
 * before reading it.
 */
package rs.zendenix.icmynet.view.framework.client.ui.settings.commands.devices;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The device types.
 */
public class GetDeviceTypesResponse extends Response {

	private static final long serialVersionUID = 1L;
	private List<DeviceType> deviceTypes;

	public GetDeviceTypesResponse() {
	}

	public List<DeviceType> getDeviceTypes() {
		return deviceTypes;
	}

	public void setDeviceTypes(List<DeviceType> deviceTypes) {
		this.deviceTypes = deviceTypes;
	}
}

package rs.zendenix.icmynet.mib.client.commands.settings;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.mib.client.objects.SnmpDevice;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The device list is null until set or first added to.
 */
public class GetDevicesResponse extends Response{

	private static final long serialVersionUID = 1L;
	private List<SnmpDevice> devices;
	/**
	 * Set separately from the device list and may be null. Nothing here ties it to devices.size().
	 */
	private Long resultCount;
	
	public GetDevicesResponse() {
		//  the serialization constructor is invoked when the command is deserialized 
		//	from a byte stream by the serialization process.
	}
	
	public List<SnmpDevice> getDevices() {
		return devices;
	}

	public void setDevices(List<SnmpDevice> devices) {
		this.devices = devices;
	}
	
	public void addDevice(SnmpDevice device) {
		if(devices == null) devices = new ArrayList<SnmpDevice>();
		devices.add(device);
	}
	
	public Long getResultCount(){
		return resultCount;
	}
	
	public void setResultCount(Long count){
		this.resultCount = count;
	}
}

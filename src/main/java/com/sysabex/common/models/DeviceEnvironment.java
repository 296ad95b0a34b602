/*
 * Captures a snapshot of device state: network, location, free RAM, free space, battery level and
 * external power. toJson writes it as flat JSON under fixed snake_case keys, and desiarialize
 * reads the same keys back; Crash nests it under device_env. The battery level is a nullable
 * Integer here, but it is carried as a percentage string in JSON. The key strings appear in both
 * methods, so renaming one on only one side breaks the round trip.
 */
package com.sysabex.common.models;

import android.text.TextUtils;

import com.sysabex.common.utils.IJsonSerializable;
import com.sysabex.common.utils.JSONSerializeHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEnvironment implements IJsonSerializable, Serializable {

	private String _network;
	private Long _freeSpace;
	private Integer _batteryLevel;
	private String _externalPower;
	private Long _freeRam;
	private String _location;
	
	public String getNetwork() {
		return _network;
	}
	
	public void setNetwork(String network) {
		_network = network;
	}
	
	public Long getFreeSpace() {
		return _freeSpace;
	}
	
	public void setFreeSpace(Long freeSpace) {
		_freeSpace = freeSpace;
	}
	
	/**
	 * Unboxes the nullable field, so it throws NullPointerException if no level was set or parsed.
	 */
	public int getBatteryLevel() {
		return _batteryLevel;
	}
	
	public void setBatteryLevel(int batteryLevel) {
		_batteryLevel = batteryLevel;
	}
	
	public String getExternalPower() {
		return _externalPower;
	}
	
	public void setExternalPower(String externalPower) {
		_externalPower = externalPower;
	}
	
	public Long getFreeRam() {
		return _freeRam;
	}
	
	public void setFreeRam(Long freeRam) {
		_freeRam = freeRam;
	}
	
	public String getLocation() {
		return _location;
	}

	public void setLocation(String _location) {
		this._location = _location;
	}

	@Override
	public JSONObject toJson() {
		Map<String, Object> mask = new HashMap<String, Object>();
		mask.put("network", getNetwork());
		mask.put("location", getLocation() );
		mask.put("free_ram", getFreeRam());
		mask.put("free_space", getFreeSpace());
		// Sent as a percentage string, e.g. 80 becomes "80%", which desiarialize strips back off; an
		// unknown level is left out.
		mask.put("battery_level", _batteryLevel == null ? null : _batteryLevel + "%");
		mask.put("external_power", getExternalPower());
		
		return JSONSerializeHelper.serialize(mask);
	}
	
	public static DeviceEnvironment desiarialize(JSONObject object) {
		DeviceEnvironment environment = new DeviceEnvironment();
		
		// Fields are filled in order, so a JSONException keeps the values read before it and
		// leaves the rest unset.
		try {
			environment._network  = JSONSerializeHelper.getString(object, "network");
			environment._location  = JSONSerializeHelper.getString(object, "location");
			environment._freeRam  = JSONSerializeHelper.getLong(object, "free_ram");
			environment._freeSpace = JSONSerializeHelper.getLong(object, "free_space");
			environment._externalPower  = JSONSerializeHelper.getString(object, "external_power");

			// battery level is stored as a percentage string, e.g. "80%"
			String batteryLevel = JSONSerializeHelper.getString(object, "battery_level");
			// A missing or empty battery level returns early with the level left null; the other
			// fields are already read.
			if (TextUtils.isEmpty(batteryLevel))
				return environment;

			// Strips every "%" before parsing, e.g. "80%" becomes "80", which parses to 80.
			batteryLevel = batteryLevel.replace("%", "");
			environment._batteryLevel = Integer.parseInt(batteryLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException nfe) {
			// A non-numeric level such as "full" fails to parse and leaves the level null.
			environment._batteryLevel = null;
		}
		
		return environment;
	}
}

// Stand-in for the AMap search SDK: one driving step along a road.
package com.amap.api.services.route;

import java.io.Serializable;

public class DriveStep implements Serializable {
	private final String road, instruction;

	DriveStep(String road, String instruction) {
		this.road = road;
		this.instruction = instruction;
	}

	public String getRoad() {
		return road;
	}

	public String getInstruction() {
		return instruction;
	}
}

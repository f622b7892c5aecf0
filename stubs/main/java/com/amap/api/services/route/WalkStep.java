// Stand-in for the AMap search SDK: one walking step along a road.
package com.amap.api.services.route;

import java.io.Serializable;

public class WalkStep implements Serializable {
	private final String road, instruction;

	WalkStep(String road, String instruction) {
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

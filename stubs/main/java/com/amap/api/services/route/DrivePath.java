// Stand-in for the AMap search SDK: one driving path, as its steps.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class DrivePath implements Serializable {
	private final List<DriveStep> steps;

	DrivePath(List<DriveStep> steps) {
		this.steps = steps;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}

// Stand-in for the AMap search SDK: one walking path, as its steps.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class WalkPath implements Serializable {
	private final List<WalkStep> steps;

	WalkPath(List<WalkStep> steps) {
		this.steps = steps;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}

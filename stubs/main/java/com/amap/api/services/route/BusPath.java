// Stand-in for the AMap search SDK: one bus path, as its steps.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class BusPath implements Serializable {
	private final List<BusStep> steps;

	BusPath(List<BusStep> steps) {
		this.steps = steps;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}

/*
 * Extends CustomerPlan with whether reports are included and the plan's mobile operator.
 */
package selrador;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GV300CustomerPlan extends CustomerPlan{

	public boolean includeReports;
	public MobileOperator operator;

	/**
	 * planId, modelId and name are not declared here, so they are fields inherited from
	 * CustomerPlan.
	 */
	public GV300CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}
}

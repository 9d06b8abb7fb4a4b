/*
 * Extends CustomerPlan with a flag for whether reports are included and the mobile operator.
 */
package zaltebex;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class ST300CustomerPlan extends CustomerPlan{

	public boolean includeReports;
	public MobileOperator operator;
	
	/**
	 * Assigns planId, modelId and name inherited from CustomerPlan. This runs after the implicit
	 * super() call, which needs a no-argument constructor in CustomerPlan.
	 */
	public ST300CustomerPlan(
		int planId,
		int modelId,
		String name,
		boolean includeReports,
		MobileOperator operator) {
	
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}
}

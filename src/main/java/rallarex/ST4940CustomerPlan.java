/*
 * Extends CustomerPlan with whether reports are included and the mobile operator. The constructor
 * also sets the inherited planId, modelId and name.
 */
package rallarex;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class ST4940CustomerPlan extends CustomerPlan {
	public boolean includeReports;
	public MobileOperator operator;

	public ST4940CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}

}

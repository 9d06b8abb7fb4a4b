/*
 * Extends the shared CustomerPlan with a reports flag and a mobile operator.
 */
package aldedor;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GL300CustomerPlan extends CustomerPlan {
	public boolean includeReports;
	public MobileOperator operator;
	
	/**
	 * Sets the inherited planId, modelId and name fields directly, because the superclass
	 * constructor is not given these values.
	 */
	public GL300CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}
	
}

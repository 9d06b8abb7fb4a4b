/*
 * Extends CustomerPlan with a reports flag and a mobile operator; the constructor calls the
 * no-argument super constructor, then fills the inherited planId, modelId and name.
 */
package mivanex;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GL200CustomerPlan extends CustomerPlan {
	public boolean includeReports;
	public MobileOperator operator;

	public GL200CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
		super();
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}
}

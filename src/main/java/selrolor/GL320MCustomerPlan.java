/*
 * CustomerPlan that adds a reports flag and a mobile operator; the constructor fills the inherited
 * planId, modelId and name after calling the parent's no-argument constructor.
 */
package selrolor;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GL320MCustomerPlan extends CustomerPlan {
	public boolean includeReports;
	public MobileOperator operator;
	
	public GL320MCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
		super();
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}
}

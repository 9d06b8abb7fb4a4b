/*
 * Adds a reports flag and a mobile operator to CustomerPlan; the constructor sets the inherited
 * planId, modelId and name fields directly.
 */
package alvano;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GL50MCustomerPlan extends CustomerPlan {

	public boolean includeReports;
	public MobileOperator operator;

	public GL50MCustomerPlan(int planId, int modelId, String planName, boolean includeReports, MobileOperator operatorInfo) {
		this.planId = planId;
		this.modelId = modelId;
		this.name = planName;
		this.includeReports = includeReports;
		this.operator = operatorInfo;
	}

}

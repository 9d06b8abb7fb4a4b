/*
 * Extends CustomerPlan with a reports flag and a mobile operator; the constructor also fills the
 * inherited planId, modelId and name.
 */
package oigo.ar2g;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class AR2GCustomerPlan extends CustomerPlan {

	public boolean includeReports;
	public MobileOperator operator;
	
	public AR2GCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator){
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}
}

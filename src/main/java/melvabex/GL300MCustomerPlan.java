/*
 * Extends CustomerPlan with a reports flag and a MobileOperator; the constructor also sets the
 * inherited planId, modelId and name after the implicit no-argument super call.
 */
package melvabex;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GL300MCustomerPlan extends CustomerPlan {
	public boolean includeReports;
	public MobileOperator operator;
	
	public GL300MCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator){
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;		
	}
	
}

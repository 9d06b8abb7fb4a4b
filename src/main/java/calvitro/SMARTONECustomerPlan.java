/*
 * Extends CustomerPlan with a flag for whether reports are included and with the plan's mobile
 * operator; the constructor fills the inherited planId, modelId and name fields directly.
 */
package calvitro;

import branevio.CustomerPlan;
import branevio.MobileOperator;

/**
 * contains information about the plan for a customer
 */
public class SMARTONECustomerPlan extends CustomerPlan
{
	public boolean includeReports;
	public MobileOperator operator;
	
	public SMARTONECustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator)
	{
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}
}

/*
 * Extends the base customer plan with a reports flag and a mobile operator.
 */
package dalvaRia;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class DalvaRiaCustomerPlan extends CustomerPlan
{
	
	public boolean includeReports;
	public MobileOperator operator;
	
	/**
	 * Writes the inherited planId, modelId and name fields directly, then the two new fields.
	 */
	public DalvaRiaCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator)
	{
		this.planId= planId;
		this.modelId= modelId;
		this.name= name;
		this.includeReports= includeReports;
		this.operator= operator;
	}
}

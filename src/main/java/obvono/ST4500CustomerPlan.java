/*
 * Extends CustomerPlan with a reports flag and a MobileOperator; the constructor writes the
 * inherited planId, modelId and name fields directly, then its own two.
 */
package obvono;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class ST4500CustomerPlan extends CustomerPlan
{
	public boolean includeReports;
	public MobileOperator operator;
	
	public ST4500CustomerPlan (int planId_, int modelId_, String name_, boolean includeReports_, MobileOperator operator_)
	{
		this.planId = planId_; 
		this.modelId = modelId_;
		this.name = name_;
		this.includeReports = includeReports_;
		this.operator = operator_;
	}
}

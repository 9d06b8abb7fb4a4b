/*
 * Extends the shared customer plan with a reports flag and a mobile operator; the constructor also
 * sets the inherited plan id, model id and name.
 */
package elmevio;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class TT9500CustomerPlan extends CustomerPlan {
	
	public boolean includeReports;
	public MobileOperator operator;

	public TT9500CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
	
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.operator = operator;
	}	
}

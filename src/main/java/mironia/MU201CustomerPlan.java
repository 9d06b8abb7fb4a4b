/*
 * Holds one customer plan for this device family: the inherited plan id, model id and name, plus
 * whether reports are included and which mobile operator applies.
 */
package mironia;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class MU201CustomerPlan extends CustomerPlan {

	public boolean includeReports;
	public MobileOperator operator;
	
	public MU201CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) { //for know, only few characteristics...
    	this.planId=planId;
    	this.modelId=modelId;
    	this.name=name;
    	this.includeReports=includeReports;
    	this.operator=operator;
    }
	
}

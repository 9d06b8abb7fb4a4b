/*
 * Extends the shared plan type with whether the plan includes reports and which mobile operator it
 * uses. The constructor fills the inherited planId, modelId and name directly.
 */
package evsatia;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GV55CustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;
    public GV55CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator){
        this.planId=planId;
        this.modelId=modelId;
        this.name=name;
        this.includeReports=includeReports;
        this.operator=operator;
    }
}

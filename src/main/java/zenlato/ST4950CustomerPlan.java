/*
 * Extends CustomerPlan with a reports flag and a MobileOperator.
 */
package zenlato;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class ST4950CustomerPlan extends CustomerPlan{
    public boolean includeReports;
    public MobileOperator operator;

    /**
     * planId, modelId and name are inherited fields, assigned directly after CustomerPlan's
     * implicit no-argument constructor runs.
     */
    public ST4950CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator){
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }


}

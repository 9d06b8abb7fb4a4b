/*
 * Extends CustomerPlan with a reports flag and a MobileOperator reference.
 */
package mivevel;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GMT100CustomerPlan extends CustomerPlan {

    public boolean includeReports;
    public MobileOperator operator;

    /**
     * planId, modelId and name are inherited fields, set here after the superclass's no-argument
     * constructor runs implicitly.
     */
    public GMT100CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator){
        this.planId=planId;
        this.modelId=modelId;
        this.name=name;
        this.includeReports=includeReports;
        this.operator=operator;
    }

}

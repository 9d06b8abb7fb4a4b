/*
 * Extends CustomerPlan with a reports flag and a MobileOperator.
 */
package syrivia;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class MG2GCustomerPlan extends CustomerPlan {

    public boolean includeReports;
    public MobileOperator operator;

    /**
     * Fills the inherited planId, modelId and name fields directly, then the two own fields;
     * planName goes into name.
     */
    public MG2GCustomerPlan(int planId, int modelId, String planName, boolean includeReports, MobileOperator operator) {

        this.planId = planId;
        this.modelId = modelId;
        this.name = planName;
        this.includeReports = includeReports;
        this.operator = operator;
    }

}

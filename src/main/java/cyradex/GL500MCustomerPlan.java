/*
 * Extends CustomerPlan with a reports flag and a mobile operator. The constructor fills the
 * inherited planId, modelId and name fields directly, along with the two added ones.
 */
package cyradex;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GL500MCustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    public GL500MCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}

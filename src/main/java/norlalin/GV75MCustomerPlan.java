/*
 * Extends the shared CustomerPlan with a reports flag and a mobile operator. The constructor
 * writes the inherited planId, modelId and name fields directly.
 */
package norlalin;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GV75MCustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    public GV75MCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}

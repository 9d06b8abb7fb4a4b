/*
 * Extends the shared CustomerPlan with whether reports are included and the mobile operator; the
 * constructor fills the inherited planId, modelId and name fields directly.
 */
package micron.at3g;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class AT3GCustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    public AT3GCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}

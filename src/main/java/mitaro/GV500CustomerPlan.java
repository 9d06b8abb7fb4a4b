/*
 * Extends the shared CustomerPlan with a reports flag and a MobileOperator. The constructor
 * assigns the inherited planId, modelId and name directly after the implicit no-argument
 * CustomerPlan constructor has run.
 */
package mitaro;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GV500CustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    public GV500CustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}

/*
 * Extends CustomerPlan with a reports flag and a mobile operator. The constructor fills inherited
 * fields directly.
 */
package renvozo.fm1120;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class FM1120CustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    /**
     * planName is written into the inherited name field.
     */
    public FM1120CustomerPlan(int planId, int modelId, String planName, boolean includeReports, MobileOperator operator)
    {
        this.planId = planId;
        this.modelId = modelId;
        this.name = planName;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}

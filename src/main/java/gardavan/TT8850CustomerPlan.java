/*
 * Plan record for one device model, adding a reports flag and a mobile operator.
 */
package gardavan;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class TT8850CustomerPlan extends CustomerPlan {
  public boolean includeReports;
  public MobileOperator operator;

  public TT8850CustomerPlan(
      int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
    // Inherited fields are assigned after the implicit no-argument superclass constructor runs.
    super.planId = planId;
    super.modelId = modelId;
    super.name = name;
    this.includeReports = includeReports;
    this.operator = operator;
  }
}

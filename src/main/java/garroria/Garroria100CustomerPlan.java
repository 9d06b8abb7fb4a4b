/*
 * Stores one customer plan: the constructor sets the plan id, model id and name inherited from
 * CustomerPlan, then the report, wake-up and message options, operator and SMS distributor id, all
 * in public fields.
 */
package garroria;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class Garroria100CustomerPlan extends CustomerPlan{

	public MobileOperator operator;
	public boolean includeReports;
	public boolean smsWakeUp;
	public boolean unlimitedMessages;
	public int messagesPerMonth;
	public int smsDistributorId;
	
	public Garroria100CustomerPlan(int planId, int modelId, String name,
			boolean includeReports, boolean smsWakeUp,
			boolean unlimitedMessages, int messagesPerMonth,
			MobileOperator operator, int smsDistributorId) {
		// Runs CustomerPlan's no-argument constructor before the inherited fields are assigned.
		super();
		this.planId = planId;
		this.modelId = modelId;
		this.name = name;
		this.includeReports = includeReports;
		this.smsWakeUp = smsWakeUp;
		this.unlimitedMessages = unlimitedMessages;
		this.messagesPerMonth = messagesPerMonth;
		this.operator=operator;
		this.smsDistributorId=smsDistributorId;
	}
	

	

	
}

package garnetro;

import elverix.payments.GenericPaymentInfo;
import elverix.payments.GenericPaymentsDBController;
import elverix.payments.GenericTokenGenerator;

import branevio.AdminService;
import branevio.BillingPlan;
import branevio.ClientInfo;
import branevio.CustomerPaymentMethod;
import branevio.Driver;
import branevio.GarneTroUserInfo;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;

public class GarneTroAdminDevices
{
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GarneTroAdminDevices.class);
	public String getXMLRequestNewPaymentToken(ServletContext context,
			HttpServletRequest request, HttpSession session)
	{
		GenericPaymentsDBController gpDB= null;
		try
		{
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String servicePlan= (String) request.getParameter("servicePlan");
			int serviceId= Integer.parseInt(request.getParameter("serviceId"));
			int customerId = auxUser.clientInfo.clientId;
			AdminService serviceInfo = appManager.dataBaseController.getServiceInfo(serviceId);
			if(serviceInfo.customerId != customerId)
			{
				return null;
			}
			String currency="USD";
			float amount=0.0f;
			int months= 0;
			if(servicePlan.equals("1MO"))
			{
				amount= 25.0f;
				months= 1;
			}
			else if(servicePlan.equals("2MO"))
			{
				amount= 50.0f;
				months= 2;
			}
			else if(servicePlan.equals("3MO"))
			{
				amount= 75.0f;
				months= 3;
			}
			else if(servicePlan.equals("3MOSPECIAL"))
			{
				amount= 65.0f;
				months= 3;
			}
			else if(servicePlan.equals("4MOSPECIAL"))
			{
				amount= 85.0f;
				months= 4;
			}
			else if(servicePlan.equals("5MOSPECIAL"))
			{
				amount= 103.0f;
				months= 5;
			}
			else if(servicePlan.equals("6MOSPECIAL"))
			{
				amount= 124.0f;
				months= 6;
			}
			else if(servicePlan.equals("6MO"))
			{
				amount= 132.0f;
				months= 6;
			}
			else if(servicePlan.equals("12MO"))
			{
				amount= 228.0f;
				months= 12;
			}

			else if(servicePlan.equals("1MO_P2"))
			{
				amount= 25.0f;
				months= 3;
			}
			else if(servicePlan.equals("2MO_P2"))
			{
				amount= 50.0f;
				months= 4;
			}
			else if(servicePlan.equals("3MO_P2"))
			{
				amount= 75.0f;
				months= 5;
			}
			else if(servicePlan.equals("3MOSPECIAL_P2"))
			{
				amount= 65.0f;
				months= 5;
			}
			else if(servicePlan.equals("4MOSPECIAL_P2"))
			{
				amount= 85.0f;
				months= 6;
			}
			else if(servicePlan.equals("4MOSPECIAL_P3"))
			{
				amount= 85.0f;
				months= 7;
			}
			else if(servicePlan.equals("5MOSPECIAL_P2"))
			{
				amount= 103.0f;
				months= 7;
			}
			else if(servicePlan.equals("5MOSPECIAL_P3"))
			{
				amount= 103.0f;
				months= 8;
			}
			else if(servicePlan.equals("6MOSPECIAL_P2"))
			{
				amount= 124.0f;
				months= 8;
			}
			else if(servicePlan.equals("6MOSPECIAL_P3"))
			{
				amount= 124.0f;
				months= 9;
			}

			else if(servicePlan.equals("6MO_P2"))
			{
				amount= 132.0f;
				months= 8;
			}
			else if(servicePlan.equals("12MO_P2"))
			{
				amount= 228.0f;
				months= 14;
			}
			else if(servicePlan.equals("12MO_P3"))
			{
				amount= 228.0f;
				months= 15;
			}
			else
			{
				return null;
			}
			GenericTokenGenerator tokenGenerator= new GenericTokenGenerator();
			String token= tokenGenerator.getRandomString(15);
			String genericPaymentsDBUser= context.getInitParameter("generic_payments_dbuser");
			String genericPaymentsDBURL= context.getInitParameter("generic_payments_dburl");
			String genericPaymentsDBPSW= context.getInitParameter("generic_payments_dbpassword");
			gpDB= new GenericPaymentsDBController();
			long now=System.currentTimeMillis();
			String timeTextNow= this.getTimeText(now,"UTC");
			String paymentGateway= "paypal";
			String origin= "elverix_tracking";
			StringBuffer parameters= new StringBuffer("type=byService");
			parameters.append("&serviceId="+serviceId);
			parameters.append("&months="+months);
			boolean genericOK= gpDB.connect("com.mysql.jdbc.Driver",genericPaymentsDBURL,genericPaymentsDBUser,genericPaymentsDBPSW);
			if(!genericOK)
			{
				return null;
			}
			Integer paymentId= gpDB.storeNewRegister(token,origin,parameters.toString(),amount,currency,now,timeTextNow,paymentGateway);
			if(paymentId == null)
			{
				return null;
			}

			GenericPaymentInfo gpInfo= gpDB.getInfoFromId(paymentId);
			if(gpInfo == null)
			{
				return null;
			}
			StringBuffer xml= gpInfo.getTokenXML();
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
		finally
		{
			try{gpDB.disconnect();}catch(Exception ex){}
		}
	}

	//--------
	public StringBuffer makeXMLMultipleDrivers(ArrayList<Driver> drivers)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<Drivers>");
			for(int i= 0; i< drivers.size(); i++)
			{
				try
				{
					Driver info= drivers.get(i);
					StringBuffer driverXml= makeXMLDriver(info);
					if(driverXml != null)
					{
						xml.append(driverXml);
					}
				}
				catch(Exception ex)
				{
				}
			}
			xml.append("</Drivers>");
			return xml;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	//--------
	public StringBuffer makeXMLDriver(Driver driver)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<Driver>");
			xml.append("<Id>"+driver.id+"</Id>");
			xml.append("<Code><![CDATA["+driver.code+"]]></Code>");
			xml.append("<Name><![CDATA["+driver.name+"]]></Name>");
			xml.append("</Driver>");
			return xml;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	//-------------
	public String getXMLGetDriverById(HttpServletRequest request,
			HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int id = Integer.parseInt(request.getParameter("id"));
			Driver driver= appManager.dataBaseController.getDriverById(id);
			return makeXMLDriver(driver).toString();
		} catch (Exception e)
		{
		}
		return null;
	}
	public void sendJsonResponse(HttpServletResponse response,String data)
	{
		PrintWriter out=null;
		try
		{
			out= response.getWriter();
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			out.print(data);
			out.flush();
		}
		catch(Exception ex)
		{
		}
		finally
		{
			try
			{
				out.close();
			}
			catch(Exception ex)
			{
			}
		}
	}
	public void getJsonGetCustomerPlans(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		try
		{
			//1.- get auth info
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String customerUuid= (String) request.getParameter("customerUuid");
			ClientInfo customer= auxUser.clientInfo;
			Gson gson = new Gson();
			//2.- get appropriate plans
			ArrayList<BillingPlan> plans= null;
			Boolean hasCustomPlans= Boolean.parseBoolean(appManager.dataBaseController.getCustomerPropertyValue(customer.clientId,"hasCustomBillingPlans"));
			if(hasCustomPlans)
			{
				plans= appManager.dataBaseController.getCustomBillingPlansByGroupName(customer.clientId,"us_tracking_renewal",null);
			}
			else
			{
				plans= appManager.dataBaseController.getStandardBillingPlansByGroupName("us_tracking_renewal",null);
			}
			if(plans == null)
			{
				response.setStatus(500);
				return;
			}
			// 3. Convert the ArrayList to a JSON string.
			String jsonText = gson.toJson(plans);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonText);
			System.out.println(jsonText);
		} catch (Exception e)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
	}
	public void getJsonGetCustomerAutoPayPlans(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		try
		{
			//1.- get auth info
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String customerUuid= (String) request.getParameter("customerUuid");
			ClientInfo customer= auxUser.clientInfo;
			Gson gson = new Gson();
			//2.- get appropriate plans
			ArrayList<BillingPlan> plans= null;
			Boolean hasCustomPlans= Boolean.parseBoolean(appManager.dataBaseController.getCustomerPropertyValue(customer.clientId,"hasCustomBillingPlans"));
			if(hasCustomPlans)
			{
				plans= appManager.dataBaseController.getCustomBillingPlansByGroupName(customer.clientId,"us_tracking_renewal",true);
			}
			else
			{
				plans= appManager.dataBaseController.getStandardBillingPlansByGroupName("us_tracking_renewal",true);
			}
			if(plans == null)
			{
				response.setStatus(500);
				return;
			}
			// 3. Convert the ArrayList to a JSON string.
			String jsonText = gson.toJson(plans);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonText);
			System.out.println(jsonText);
		} catch (Exception e)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
	}
	public void getJsonGetCustomerPaymentMethods(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		try
		{
			//1.- get auth info
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String customerUuid= (String) request.getParameter("customerUuid");
			ClientInfo customer= appManager.dataBaseController.getClientCompleteInfo(auxUser.clientInfo.clientId);
			Gson gson = new Gson();
			//2.- get payment methods
			String status= "ok";
			ArrayList<CustomerPaymentMethod> array= appManager.dataBaseController.getCustomerPaymentMethodsByLocalStatus(customer.uuid,status);
			if(array == null)
			{
				response.setStatus(500);
				return;
			}
			// 3. Convert the ArrayList to a JSON string.
			String jsonText = gson.toJson(array);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonText);
			System.out.println(jsonText);
		} catch (Exception e)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
	}
	public void getJsonRequestAddPaymentMethodToken(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		GenericPaymentsDBController gpDB= null;
		try
		{
			//get auth
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			int customerId= auxUser.clientInfo.clientId;
			ClientInfo customer= appManager.dataBaseController.getClientCompleteInfo(customerId);
			//get uuid
			UUID random = UUID.randomUUID();
			String operationUuid= random.toString();
			//get service url uri
			String elverixStripeGatewayUrl= context.getInitParameter("elverixStripeGatewayUrl");
			String bearerToken= context.getInitParameter("amloc_stripe_token");
			//call service
			boolean gatewayOk= this.createAddPaymentMethodTokenOnStripe(elverixStripeGatewayUrl+"/create-setup-intent-session-token",customer.clientId,customer.uuid,operationUuid,bearerToken);
			if(!gatewayOk)
			{
				response.setStatus(500);
				return;
			}
			//send data
			Map<String, Object> responseParams = new HashMap<>();
			responseParams.put("token", operationUuid);
			Gson gson = new Gson();
			// 3. Convert the HashMap to a JSON string.
			String jsonResponseParams = gson.toJson(responseParams);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonResponseParams);
		}
		catch(Exception ex)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
		finally
		{
			try{gpDB.disconnect();}catch(Exception ex){}
		}
	}
	public void getJsonRequestNewPaymentToken(ServletContext context,
			HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		GenericPaymentsDBController gpDB= null;
		try
		{
			//1.- get data
			Instant current= Instant.now();
			long now= current.toEpochMilli();
			String timeTextNow= current.toString();
			String currency="USD";
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String servicePlanUuid= (String) request.getParameter("servicePlanUuid");
			int serviceId= Integer.parseInt(request.getParameter("serviceId"));
			int customerId = auxUser.clientInfo.clientId;
			AdminService serviceInfo = appManager.dataBaseController.getServiceInfo(serviceId);
			if(serviceInfo.customerId != customerId)
			{
				response.setStatus(400);
				return;
			}
			BillingPlan plan= appManager.dataBaseController.getBillingPlanByUuid(servicePlanUuid);
			if(plan == null)
			{
				response.setStatus(400);
				return;
			}

			//lock auto pay service for updates at url notification from gateway
			boolean rememberCard= false;
			if(plan.isAutopay)
			{
				//lock for updates, autopay is payment_intent
				appManager.dataBaseController.insertAutoPayLock(serviceInfo.serviceId, serviceInfo.customerId, "service", "payment_intent", now, timeTextNow);
				rememberCard= true;
				//set auto pay on
				boolean edited= appManager.dataBaseController.setServiceBillingPlan(serviceId, plan.id);
				if(edited)
				{
					//store historic record
					appManager.dataBaseController.storeServiceStatusRecord(serviceInfo.serviceId,serviceInfo.serviceStatus.id,"Auto Pay ON: "+plan.planName, now, timeTextNow, 0);
				}
				if(!edited)
				{
					response.setStatus(500);
					return;
				}
			}
			else if(serviceInfo.billingPlan.isAutopay)
			{
				//store historic record
				appManager.dataBaseController.storeServiceStatusRecord(serviceInfo.serviceId,serviceInfo.serviceStatus.id,"Auto Pay OFF ", now, timeTextNow, 0);

			}
			int monthsToAdd= plan.intervalMonths;
			if(serviceInfo.paidUntil == 0)
			{
				monthsToAdd= monthsToAdd+ plan.freeMonthsIfFirstTime;
			}
			//2.- prepare json for params column
			Map<String, Object> servicePaymentParams = new HashMap<>();
			servicePaymentParams.put("amount",plan.price);
			servicePaymentParams.put("serviceId",serviceInfo.serviceId);
			servicePaymentParams.put("planType",plan.planType);
			servicePaymentParams.put("planUuid",plan.uuid);
			servicePaymentParams.put("months",monthsToAdd);//only 1 service
			ArrayList<Object> array= new ArrayList<Object>();
			array.add(servicePaymentParams);
			Map<String, Object> paymentParams = new HashMap<>();
			paymentParams.put("customerId",serviceInfo.customerId);
			paymentParams.put("payments",array);
			paymentParams.put("type","manual");
			Gson gson = new Gson();
			// 3. Convert the HashMap to a JSON string.
			String jsonParams = gson.toJson(paymentParams);
			//3.- prepare token
			UUID random = UUID.randomUUID();
			String operationUuid= random.toString();
			String genericPaymentsDBUser= context.getInitParameter("generic_payments_dbuser");
			String genericPaymentsDBURL= context.getInitParameter("generic_payments_dburl");
			String genericPaymentsDBPSW= context.getInitParameter("generic_payments_dbpassword");
			String elverixStripeGatewayUrl= context.getInitParameter("elverixStripeGatewayUrl");
			String bearerToken= context.getInitParameter("amloc_stripe_token");
			gpDB= new GenericPaymentsDBController();
			String paymentGateway= "stripe_us";
			String origin= "elverix_tracking";
			boolean genericOK= gpDB.connect("com.mysql.jdbc.Driver",genericPaymentsDBURL,genericPaymentsDBUser,genericPaymentsDBPSW);
			if(!genericOK)
			{
				response.setStatus(500);
				return;
			}
			Integer paymentId= gpDB.storeNewRegister(operationUuid,origin,jsonParams,plan.price,currency,now,timeTextNow,paymentGateway);
			if(paymentId == null)
			{
				response.setStatus(500);
				return;
			}
			ClientInfo customerInfo= appManager.dataBaseController.getClientCompleteInfo(serviceInfo.customerId);
			//4.- prepare request to gateway
			long amountInCents= Math.round(plan.price.doubleValue()*100);
			//5.- make request to gateway
			boolean gatewayOk= this.createPaymentTokenOnStripe(elverixStripeGatewayUrl+"/create-checkout-session-token",serviceInfo.customerId,customerInfo.uuid,amountInCents,currency.toLowerCase(),plan.planDescription,operationUuid,rememberCard,bearerToken);
			if(!gatewayOk)
			{
				response.setStatus(500);
				return;
			}
			//6.- send data
			Map<String, Object> responseParams = new HashMap<>();
			responseParams.put("token", operationUuid);
			// 3. Convert the HashMap to a JSON string.
			String jsonResponseParams = gson.toJson(responseParams);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonResponseParams);
		}
		catch(Exception ex)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
		finally
		{
			try{gpDB.disconnect();}catch(Exception ex){}
		}
	}

}

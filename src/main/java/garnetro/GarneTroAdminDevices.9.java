package garnetro;

import branevio.AdminService;
import branevio.BillingPlan;
import branevio.ClientInfo;
import branevio.CustomerPaymentMethod;
import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.OperationResult;
import branevio.UserAccountPrivileges;
import com.google.gson.Gson;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * This is the Adnins Devices class.
 * Find here all the server methods used to comunicate admins and device/ service status and history.
 * <p>
 *    This class depends on GarneTroAppController and its methods
 *    to executes the backend opertaions needed to maitain the sytem runing.
 * </p>
 */
public class GarneTroAdminDevices {
    /**
     * Shared controller that gives every handler here its database access.
     */
    GarneTroAppController appManager;

    /**
     * Detach the payment method on the gateway and mark it as deleted locally
     */
    public void getJSONMarkPaymentMethodAsDeleted(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //validate user privileges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            // A user with no privileges row gets a 500 and nothing else runs.
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            //get customer info
            ClientInfo customerInfo = appManager.dataBaseController.getClientCompleteInfo(userCompleteInfo.clientInfo.clientId);

            //validate this customer is the owner
            String paymentMethodUuId = request.getParameter("paymentMethodUuid");
            CustomerPaymentMethod paymentMethod = appManager.dataBaseController.getCustomerPaymentMethodByUuid(paymentMethodUuId);
            //check this payment method is beign requested by its owner
            if (!paymentMethod.amlocCustomerUuid.equals(customerInfo.uuid)){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //if this payment method as is default, we can not delete it
            if (paymentMethod.isDefault){
                OperationResult result = new OperationResult(false,"Please choose another default method first.","can_not_delete_payment_method");
                returnOperationResult(response,result);
                return;
            }

            //detach from stripe
            String elverixStripeGatewayUrl = context.getInitParameter("elverixStripeGatewayUrl");
            String bearerToken = context.getInitParameter("amloc_stripe_token");
            //create operation ID
            UUID random = UUID.randomUUID();
            String operationId = random.toString();
            // The gateway detach runs before the local status update, so a gateway failure returns
            // early and leaves the row untouched; the operation id is a fresh random UUID on every
            // call, so a retried request is sent with a different id.
            boolean gatewayOk = detachPaymentMethodOnStripe(elverixStripeGatewayUrl+"/delete-customer-payment-method", customerInfo.uuid, paymentMethod.uuid, paymentMethod.externalId, operationId, bearerToken);
            if (gatewayOk==false){
                OperationResult result = new OperationResult(false,"Error deleting payment method","error");
                returnOperationResult(response,result);
                return;
            }


            // The row is only marked "deleted" locally; it is not removed, and both the epoch
            // millis and the ISO text of the same instant are stored.
            String status = "deleted";
            Instant currentTime = Instant.now();
            long now = currentTime.toEpochMilli();
            String timeTextNow = currentTime.toString();
            //edited the row
            boolean edited = appManager.dataBaseController.updatePaymentMethodLocalStatus(paymentMethodUuId,status,now,timeTextNow);

            //send response
            String messageCode = "OK";
            // success in the result mirrors the update result, and the code becomes "Error" when
            // no row was changed.
            if (edited==false){ messageCode = "Error";}
            OperationResult result = new OperationResult(edited,"",messageCode);
            returnOperationResult(response,result);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }

    }
    
    /**
     * Mark the payment method as the customer default
     */
    public void getJSONMarkPaymentMethodAsDefault(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //validate user privileges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            //get customer info
            ClientInfo customerInfo = appManager.dataBaseController.getClientCompleteInfo(userCompleteInfo.clientInfo.clientId);

            //validate this customer is the owner
            String paymentMethodUuId = request.getParameter("paymentMethodUuid");
            CustomerPaymentMethod paymentMethod = appManager.dataBaseController.getCustomerPaymentMethodByUuid(paymentMethodUuId);

            //check this payment method is beign requested by its owner
            if (!paymentMethod.amlocCustomerUuid.equals(customerInfo.uuid)){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //is already the default
            if (paymentMethod.isDefault){
                OperationResult result = new OperationResult(true,"","OK");
                returnOperationResult(response,result);
                return;
            }

            //mark all as not default
            appManager.dataBaseController.markAllPaymentMethodsAsNotDefault(customerInfo.uuid);

            //set sleected as default
            boolean edited = appManager.dataBaseController.setPaymentMethodDefaultValue(paymentMethodUuId, true);

            //release the autopay lock of this customer, if any
            appManager.dataBaseController.relaseAutoPayLockByCustomerId(customerInfo.clientId);

            //send response
            String messageCode = "OK";
            if (edited==false){ messageCode = "Error";}
            OperationResult result = new OperationResult(edited,"",messageCode);
            returnOperationResult(response,result);
            return;
        }catch(Exception ex){
            ex.printStackTrace();
            response.setStatus(500);
        }
        
    }

    /**
     * Writes the result as JSON with status 200, even for failed operations; callers read success
     * and the message code from the body.
     */
    public void returnOperationResult(HttpServletResponse response,OperationResult result){
        //send response
         try {
             Gson gson = new Gson();
             String jsonResponseParams = gson.toJson(result);
             //send response
             response.setStatus(200);
             sendJsonResponse(response, jsonResponseParams);
         }catch (Exception exx){
             //errors are ignored
         }
    }

    /**
     * Return the device info to the browser
     */
    public void getJsonGetDeviceBasicInfo(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            // A missing or non numeric deviceId throws here and ends as a 500.
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            //return device data
            Gson gson = new Gson();
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(deviceId);

            //remove recusive info
            deviceInfo.service.deviceInfo = null;

            // Ownership is compared by client id after the data is loaded; a mismatch answers 400
            // with no body, so the caller cannot tell a foreign device from an error.
            if (deviceInfo.clientId!=userCompleteInfo.clientInfo.clientId){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //send response
            String jsonResponseParams = gson.toJson(deviceInfo);
            response.setStatus(200);
            sendJsonResponse(response, jsonResponseParams);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Return the service info to the bowser
     */
    public void getJsonGetCustomerServiceInfo(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
         try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            int serviceId = Integer.parseInt(request.getParameter("serviceId"));

            //return service data
            Gson gson = new Gson();
            AdminService service = appManager.dataBaseController.getServiceInfo(serviceId);

             // A service is only returned to the user whose client id matches the service customer
             // id.
             if (service.customerId!=userCompleteInfo.clientInfo.clientId){
                 response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                 return;
             }

            //send response
            String jsonResponseParams = gson.toJson(service);
            response.setStatus(200);
            sendJsonResponse(response, jsonResponseParams);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Set the service billing plan
     */
    public void getJSONSetServiceBillingPlan(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            // One timestamp is taken at the start and reused for every status record written by
            // this request.
            Instant currentTime = Instant.now();
            long now = currentTime.toEpochMilli();
            String timeTextNow = currentTime.toString();
            
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                 userCompleteInfo.setPrivileges(privileges);
            }

            int serviceId = Integer.parseInt(request.getParameter("serviceId"));
            String planUuid = request.getParameter("planUuid");
            // Zero is the id stored for services on the default plan.
            int planId = 0;//by default all serivces has 0 billing plan id

            //get service information
            AdminService service = appManager.dataBaseController.getServiceInfo(serviceId);
            //is this service correct?
            if (service.customerId!=userCompleteInfo.clientInfo.clientId){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //is this service correct?
            if (service.customerId!=userCompleteInfo.clientInfo.clientId){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }


            //get customer info
            ClientInfo customerInfo = appManager.dataBaseController.getClientCompleteInfo(service.customerId);
            if (customerInfo==null){
                response.setStatus(500);
                return;
            }
            // The plan uuid "0" means switching back to the default plan, which keeps planId at 0;
            // any other value is looked up and its numeric id stored in the service.
            if (planUuid.equals("0")==false){
                BillingPlan plan = appManager.dataBaseController.getBillingPlanByUuid(planUuid);
                planId = plan.id;
                
                // An autopay plan is accepted only when the customer already has a default payment
                // method; otherwise the request ends with a no_payment_method result and the
                // service keeps its current plan.
                if (plan.isAutopay){
                    //Do user has a payment method to charge automatically?
                    CustomerPaymentMethod defaultPaymentMethod = appManager.dataBaseController.getCustomerDefaultPaymentMethod(customerInfo.uuid);
                    if (defaultPaymentMethod==null){
                        returnOperationResult(response, new OperationResult(false,"Operation failed. Please set up a default payment method","no_payment_method"));
                        return;
                    }

                    //store status record
                    appManager.dataBaseController.storeServiceStatusRecord(service.serviceId, service.serviceStatus.id, "Auto Pay ON: " + plan.planName, now, timeTextNow, 0);
                }
            }else{//when switching to default we do not charge any amaount
                ///if service was previous on an autopay method, we must set it to OFF
                if (service.billingPlan.isAutopay){
                    appManager.dataBaseController.storeServiceStatusRecord(service.serviceId, service.serviceStatus.id, "Auto Pay OFF ", now, timeTextNow, 0);
                }
            }

            //edit the service
            boolean edited = appManager.dataBaseController.setServiceBillingPlan(serviceId, planId);
            
            // The result reports only whether setServiceBillingPlan changed the row; status
            // records already written are not rolled back.
            OperationResult result = new OperationResult(true,"","OK");
            if (edited==false){
                result = new OperationResult(false,"","error");
            }

            //send response
            returnOperationResult(response, result);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Return the complete services info to the bowser
     */
    public void getJsonGetCustomerServices(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }
                
            //return services data
            Gson gson = new Gson();
            // Lists every service of the session user's client, with no per service ownership
            // check needed because the query is scoped by client id.
            ArrayList<AdminService> services = appManager.dataBaseController.getCustomerServices(userInfo.clientInfo.clientId);
            //send response
            String jsonResponseParams = gson.toJson(services);
            response.setStatus(200);
            sendJsonResponse(response, jsonResponseParams);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Ask gateway create a payment token for a given user.
     * @param amlocStripeGatewayUrl Gateway url API endpoint to execute the transaction
     * @param customerId this Elverix customer representing the user in the API
     * @param amount Amount to be charged lo this customer CC
     * @param currency Usually USD
     * @param description Description of this payment that will be stored inside external system
     * @return true if the gateway answered with status 200
     */
    public boolean createPaymentTokenOnStripe(String amlocStripeGatewayUrl, int customerId, String customerUuid, long amount, String currency, String description, String operationUuid, boolean rememberCard,String bearerToken){
        try {
            // Create the POST object and add the parameters
            HttpPost post = new HttpPost(amlocStripeGatewayUrl);
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("elverixCustomerId", String.valueOf(customerId)));
            urlParameters.add(new BasicNameValuePair("elverixCustomerUuid", customerUuid));
            urlParameters.add(new BasicNameValuePair("amount", String.valueOf(amount)));
            urlParameters.add(new BasicNameValuePair("currency", currency));
            urlParameters.add(new BasicNameValuePair("description", description));
            urlParameters.add(new BasicNameValuePair("operationUuid", operationUuid));
            urlParameters.add(new BasicNameValuePair("rememberCard", String.valueOf(rememberCard)));
            // The token is sent as a Bearer header on every call and is read from the servlet init
            // parameters by the caller.
            post.setHeader("Authorization", "Bearer " + bearerToken); 
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            System.out.println("executing request " + post.getRequestLine());
            // The client and response are closed by try with resources, so each call opens and
            // closes its own connection.
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(post)) {
                // The response body is read and printed before the status is checked; it is never
                // parsed, and only status 200 counts as success.
                System.out.println(EntityUtils.toString(response.getEntity()));
                int codigoDeStatusRecibido=response.getStatusLine().getStatusCode();
                System.out.println("EL STATUS CODE ES"+codigoDeStatusRecibido);
                if (codigoDeStatusRecibido==200){
                    return true;

                }
                return false;
            
            }
        } catch (Exception ex){
            return false;
        }
    }

    /**
     * Ask gateway add new payment method for existing customer.
     * @param amlocStripeGatewayUrl Gateway url API endpoint to execute the transaction
     * @param customerId this Elverix customer representing the user in the API
     * @param operationUuid ID for this operation to avoid a dublicate
     * @param bearerToken Authorization token for the super user application
     * @return true if the gateway answered with status 200
     */
    public boolean createAddPaymentMethodTokenOnStripe(String amlocStripeGatewayUrl, int customerId, String customerUuid, String operationUuid,String bearerToken){
        try {
            // Create the POST object and add the parameters
            HttpPost post = new HttpPost(amlocStripeGatewayUrl);
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("elverixCustomerId", String.valueOf(customerId)));
            urlParameters.add(new BasicNameValuePair("elverixCustomerUuid", customerUuid));
            urlParameters.add(new BasicNameValuePair("operationUuid", operationUuid));
            post.setHeader("Authorization", "Bearer " + bearerToken);
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(post)) {
                System.out.println(EntityUtils.toString(response.getEntity()));
                int codigoDeStatusRecibido=response.getStatusLine().getStatusCode();
                System.out.println("EL STATUS CODE ES"+codigoDeStatusRecibido);
                if (codigoDeStatusRecibido==200){
                    return true;
                }
                return false;
            }
        } catch (Exception ex){
            return false;
        }
    }


    
}

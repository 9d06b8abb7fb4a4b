/*
 * Runs one manual check: builds a StatusClient, reports a single status to a local JSON endpoint
 * and prints the boolean it returns.
 */
import elverix.basic.StatusClient;

public class TestClient {

    public static void main(String[] args) {
        StatusClient cli = new StatusClient();
        boolean res = cli.reportStatus("http://localhost:8084/ELVERIX_HTTPSTATUS/updatestatus_json.jsp", 1, "CHANGE_ME", "FAIL", "database log full", System.currentTimeMillis());
        System.out.println("Result = "+res);
    }
    
}

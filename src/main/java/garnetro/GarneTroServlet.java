/*
 * Receives every web request: GET is handled exactly as POST. Each request takes a controller from
 * a pool shared by the class and gives it the servlet context before anything else. Requests are
 * then routed by servlet path. /json writes its own response. /login authenticates, stores the
 * full user info in the session and answers with user XML. Any other path is answered by
 * getXMLInfoFromServer. A refused login gets 401 and a null XML answer gets 400.
 */
package garnetro;

import branevio.GarneTroUserInfo;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * The web application's start: /login puts the user into the session as "userInfo", /json hands
 * the request to getJSONInfoFromServer and every other path answers getXMLInfoFromServer as XML.
 */
public class GarneTroServlet extends HttpServlet {

	/**
	 * Static, so every servlet instance and request draws from the same pool.
	 */
	static WebAppControllerPool controllerPool = new WebAppControllerPool();

	Logger logger = Logger.getLogger(GarneTroServlet.class);

	/** Starts the route-templates results thread once, on a controller of the pool. */
	@Override
	public void init() {
		GarneTroAppController controller = controllerPool.getController();
		controller.setContextAndParameters(getServletContext());
		controller.templateController.readResults.start();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {

		// This must come before any parameter is read, or the login and password would be decoded
		// with the container's default encoding.
		request.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession();
		GarneTroAppController controller = controllerPool.getController();
		controller.setContextAndParameters(getServletContext());

		if (request.getServletPath().equals("/json")) {
			controller.getJSONInfoFromServer(request, response, session);
			return;
		}

		String xml;
		if (request.getServletPath().equals("/login")) {
			GarneTroUserInfo user = controller.dataBaseController.authenticateUser(request.getParameter("login"), request.getParameter("password"));
			if (user == null) {
				logger.debug("LOGIN REFUSED " + request.getParameter("login"));
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			// The session attribute is set before getXMLUserInfo runs, and that call receives the
			// same session.
			session.setAttribute("userInfo", controller.usersAdmin.getCompleteUserInfo(user.userId));
			xml = controller.usersAdmin.getXMLUserInfo(request, session);
		} else {
			xml = controller.getXMLInfoFromServer(request, session);
		}

		// A null answer from either the login branch or the general branch ends as 400 Bad
		// Request.
		if (xml == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(xml);
	}
}

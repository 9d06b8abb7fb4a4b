package evsatia;

import elverix.basic.DateHandler;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Web controller for the Queclink GV55 device. Handles web request responses
 * for route and zone notifications, sends commands and configurations to the
 * device over a socket, and reads position data from the results database.
 */
public class GV55SpecificDeviceWebController extends GenericDeviceWebController {

	public GV55DBMethods modelDBMethods;
	public GV55DBMethods_Results resultsDB;
	DevicesDistributionGroupInfo distributionGroupInfo;
	Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);

	@Override
	public String getXMLInfoStoreNewRouteNotification(
			HttpServletRequest request, HttpSession session) {
		try {

			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			boolean result = false;
			String insertId = "";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			int zoneId = Integer.parseInt(request.getParameter("routeId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request
					.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));

			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");

			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));

			boolean overnight = false;

			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// A start at or after the end means the window spans midnight
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}

			}


			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId,
					arrive, leave, sendsms, sendmail,
					days, overnight, allTime, startTime, endTime,
					phoneA, operatorA, phoneB, operatorB,
					mailA, mailB, auxUser.userId);

			if (insertedId != null) {
				message = "OK";
				result = true;
				insertId = insertedId.toString();

			} else {
				message = "Error inserting notification";
				result = false;
			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");

			return xml.toString();

		} catch (Exception e) {

			return null;
		}
	}

	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request
					.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			modelDBMethods
			.getGV55DeviceInfoWithCommunicationParameters(deviceId);

			result = deleteZoneNotification(idNotification);

			if (result) {
				message = "Notificacion eliminada";
			} else {
				message = "Error eliminando la notificacion";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");

			return xml.toString();

		} catch (Exception e) {

			return null;
		}
	}

	public boolean validateAndConnectToResultsDB() {
		try {
			if (resultsDB.validateIfIsConnectedToDB()) {
				return true;
			} else {
				return resultsDB.conectar("com.mysql.jdbc.Driver",
						distributionGroupInfo.resultsDBURL,
						distributionGroupInfo.resultsDBUser,
						distributionGroupInfo.resultsDBPassword);

			}
		} catch (Exception e) {
			return false;
		}
	}

	GarneTroDataBaseController dataBaseController;
	DateHandler dateHandler = new DateHandler();
	GV55SpecificMessageBuilder messageBuilder;

	public boolean sendTransactionToDevice(int deviceId,
			TransactionInfo transactionInfo, boolean urgent, int retry) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return false;
			}

			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");

			long externalId = Long.parseLong(transactionInfo.transactionId);

			if (transactionInfo.hasMultiple) {
				for (int i = 0; i < transactionInfo.multipleMessages.size(); i++) {
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg,
							urgent, now, timeTextNow, retry);

					if (!sent) {
						return false;
					}
				}
				return true;
			} else {
				boolean sent = sendSingleCommand(deviceId, externalId,
						transactionInfo.messageInFormat, urgent, now,
						timeTextNow, retry);
				return sent;
			}
		} catch (Exception e) {
			return false;
		}

	}

	public boolean sendSingleCommand(int deviceId, long externalId,
			String command, boolean urgent, long now, String timeTextNow,
			int retry) {
		try {
			if (!urgent) {
				Integer cmdId = resultsDB.insertCommandToSend(deviceId,
						externalId, command, retry, 0, "pending", "", now, now,
						0L, timeTextNow, timeTextNow);

				if (cmdId == null) {
					return false;
				} else {
					return true;
				}

			} else {
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId,
						command, retry, 0, "accepted", "", now, now, 0L,
						timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId, now);

				String retryFlag = "retry=false";

				if (retry == 1) {
					retryFlag = "retry=true";
				}

				String fullMessage = command + " transactionId=" + cmdId + " "
						+ retryFlag;

				return sendMessageNOW(fullMessage);
			}
		} catch (Exception e) {
			return false;
		}
	}

	public boolean sendMessageNOW(String textoAEnviar) {
		try {
			if (validateSocketConnection()
					|| connectToDeviceMessagesServer()) {
				for (int i = 0; i < textoAEnviar.length(); i++) {
					streamOutput.write(textoAEnviar.charAt(i));
				}

				streamOutput.write('\n');
				streamOutput.flush();

				System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);

				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;

	public void closeConnection() {
		System.out.println("ENTRO A CERRAR SOCKET");
		try {
			try {
				streamOutput.close();
			} catch (Exception exx) {
			}
			try {
				conexionAlTerminal.close();
			} catch (Exception exx) {
			}
			conexionAlTerminal = new Socket();
		} catch (Exception ex) {
			logger.error("Exception", ex);
		}

	}

	public boolean connectToDeviceMessagesServer() {
		try {
			logger.debug("ENTRO AL METODO DE CONECTAR");

			try {
				closeConnection();

				InetAddress inet = InetAddress
						.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet,
						distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress, 7000);
				logger.debug(System.currentTimeMillis() + " LISTA LA CNX");

				conexionAlTerminal.setSoTimeout(60000);

				streamOutput = new BufferedOutputStream(
						conexionAlTerminal.getOutputStream());

				return true;
			} catch (Exception e) {
				logger.error("Exception", e);
				closeConnection();
				return false;
			}
		} catch (Exception x) {
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
			return false;
		}

	}

	public boolean validateSocketConnection() {
		try {
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if (conexionAlTerminal == null) {
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			if (!conexionAlTerminal.isOutputShutdown()
					&& conexionAlTerminal.isConnected()
					&& !conexionAlTerminal.isClosed()
					&& conexionAlTerminal.isBound()) {
				logger.debug("SOCKET ESTA OK");
				return true;
			} else {
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection();
				return false;
			}
		} catch (Exception e) {
			closeConnection();
			return false;
		}
	}

	public boolean editPanicButtonAlertProperties(int idDevice) {
		GV55DeviceInfo deviceInfo = modelDBMethods
				.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		if (!modelDBMethods.editDevicePanicButtonConfig(idDevice)) {
			return false;
		}

		GV55PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods
				.getPanicButtonAlertConfig(idDevice);

		if (panicButtonAlarmConfig == null) {
			return false;
		}

		return true;

	}

	public TransactionInfo sendConfigCallRequestToDevice(
			GV55CallConfig callConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigCallMessage(callConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(
			GV55AutoAnswerCallConfig callConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigTrackingRequestToDevice(
			GV55TrackingConfig trackingConfig, GV55DeviceInfo deviceInfo,
			Vector usedDigitalInputs) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigTrackingMessage(trackingConfig, deviceInfo,
							usedDigitalInputs);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigDigitalOutputRequestToDevice(
			GV55DigitalOutputConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigDigitalOutputMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 0);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigHarshDrivingRequestToDevice(
			GV55HarshDrivingConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigHarshDrivingMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigCrashDetectionRequestToDevice(
			GV55CrashDetectionConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigCrashDetectionMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigSpeedRequestToDevice(
			GV55SpeedAlertConfig speedAlertConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(
			GV55IgnitionSensorConfig ignitionAlarmConfig,
			GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,
							deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigMotorDisableRequestToDevice(
			GV55MotorDisableConfig motorDisableConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMotorDisableConfigMessage(motorDisableConfig,
							deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 0);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public TransactionInfo sendConfigStartStopRequestToDevice(
			GV55StartStopConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigStartStopMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public boolean editDeviceMovementAlertProperties(int idDevice,
			int enabled, int on_alarm_action, int distance) {
		GV55DeviceInfo deviceInfo = modelDBMethods
				.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled,
				on_alarm_action)) {
			return false;
		}

		GV55MoveAlarmConfig movementAlarmConfig = modelDBMethods
				.getMovementAlertConfig(idDevice);

		if (movementAlarmConfig == null) {
			return false;
		}

		if (!dataBaseController.putNeedConfigFlag(
				"sp_evsatia_functions_move_alarm", idDevice)) {
			return false;
		}

		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(
				movementAlarmConfig, deviceInfo);

		if (!notifTransaction.sendOK) {
			return false;
		}

		if (dataBaseController.changeSendConfigFlagAndStatus(
				"sp_evsatia_functions_move_alarm", idDevice, 1,
				notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		} else {
			return true;
		}

	}

	public TransactionInfo sendConfigMovementAlarmRequestToDevice(
			GV55MoveAlarmConfig movementAlarmConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMovementAlarmMessage(movementAlarmConfig,
							deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * Obtains a list of result points, based on the device id and an
	 * information interval.
	 **/

	public Vector getResultPointsWithinInterval(int deviceId, long startTime,
			long endTime) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			return resultsDB.getResultPointsWithinInterval(deviceId, startTime,
					endTime);

		} catch (Exception e) {
			return null;// Return null if error
		}

	}

	public String getEventTypeName(int eventType) {
		return "";
	}

	/**
	 * Gets the current position for the received device id from the results
	 * database, using the supplied compare time.
	 **/
	@Override
	public GV55ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
			long compareTime) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId,
					compareTime);

		} catch (Exception e) {
			return null;// Return null if error
		}
	}

	/**
	 * Gets the last known exact position for the received device id from the
	 * results database, using the supplied compare time.
	 **/
	@Override
	public GV55ResultPoint getLastKnownExactPosition(int deviceId,
			long compareTime) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "
					+ System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}

			logger.debug("CONECTANDO OK A BASE DATOS "
					+ System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);

		} catch (Exception e) {
			return null;// Return null if error
		}
	}

}

package jaltenor;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Small manual test harness: the main method only formats the current time at a fixed offset of -5
 * hours.
 */
public class PruebaBorrar {
    Logger logger = Logger.getLogger(PruebaBorrar.class );
    
    
    
    public static void main(String [] args){
        PruebaBorrar y = new PruebaBorrar();
        y.getTimeInStringInSelectedTimeZone(System.currentTimeMillis(), new Float(-5.0));
    }
    
        /**
         * Builds a "GMT+H:MM" zone id from a fractional hour offset and formats the instant as
         * "H:MM:SS D/M/YYYY id DD/MM/AA", for example -5.5 gives "GMT-5:30". Day, month and hour
         * are not zero padded. Any failure, including a null offset, returns the text "null".
         */
        public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
            try {
                //se obtiene el calendario seteado para el tiempo de referencia
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(timeInMillisUTC);
                //se define el offset
                String timeZone = "";
                if (offsetInHours < 0) {
                    timeZone = timeZone + "-"; //si el offset es negativo, se añade el simbolo -
                } else {
                    timeZone = timeZone + "+"; //si el offset es positivo se anade el simbolo +
                }
                // The sign is taken before this, so only the magnitude is used below.
                offsetInHours = Math.abs(offsetInHours); //garantizar que el valor siempre es positivo
            //se extraen las horas
                //hoursInt es la parte de horas del offset, ie 20.25 -> 20
                int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
                this.logger.debug(hoursInt);
                timeZone = timeZone + hoursInt; //se agregan las horas completas al offset
            //se extraen los minutos
                int minutesInt = 0; //inicialmente se asume que no hay minutos en el offset
                //se crea un valor double que contenga los minutos del offset, double minutes, basado
                //en la diferencia entre el valor original y su parte entera
                double minutes = (offsetInHours - Math.floor(offsetInHours)) * 60;
                //se convierte ese valor en entero para su uso
                minutesInt = new Double(minutes).intValue();
                // Minutes below 10 are written without padding, so 5.1 gives ":6", and
                // TimeZone.getTimeZone falls back to GMT for an id it cannot parse.
                this.logger.debug("MINUTES INT ES " + minutesInt);
                if (minutesInt == 0) {
                    timeZone = timeZone + ":00"; //los minutos son 0, asi que se deja expreso que son 0
                } else {
                    timeZone = timeZone + ":" + minutesInt; //se agregan los minutos al offset
                }
            //se le aplica el timezone al calendario
                time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
                //se obtiene el identificador del timezone
                String timeZoneId = time.getTimeZone().getID();
                //se obtiene el dia del mes
                int day = time.get(Calendar.DAY_OF_MONTH);
                //el valor del mes empieza en 0, asi que se hace el ajuste simplemnete agregando uno
                int month = time.get(Calendar.MONTH) + 1;
                int year = time.get(Calendar.YEAR);
                int hour = time.get(Calendar.HOUR_OF_DAY);
                //se obtienen los minutos
                Integer minutes2 = time.get(Calendar.MINUTE);
                //se obtienen los segundos
                Integer seconds = time.get(Calendar.SECOND);
                String minutesString = "";
                //si los minutos son mayores o iguales que 10 se dejan como estan
                if (minutes2 >= 10) {
                    minutesString = minutes2.toString();
                } //en caso contrario se les adiciona un 0 al frente, ejemplo, 7 se converiria en 07
                else {
                    minutesString = "0" + minutes2;
                }
                String secondsString = "";
                //si los segundos son mayores o iguales que 10 se dejan como estan
                if (seconds >= 10) {
                    secondsString = seconds.toString();
                } //en caso contrario se les adiciona un 0 al frente, ejemplo, 7 se converiria en 07
                else {
                    secondsString = "0" + seconds;
                }
                //una vez todo bien formateado, se devuelve el tiempo en formato
                //hor:minutos:segundos dia/mes/año timeZone DD/MM/AA .. se añade toda la informacion sobre
                //el timeZone con el fin de hacer más entendible el tiempo resultado
                String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
                this.logger.debug(fullText);
                return fullText;
            } catch (Exception e) {
                //si ocurre una excepcion, se devuelve el texto "null"
                return "null";
            }
        }
        
        /**
         * Listens on port 7900, serves one client only and answers every line ending in byte 10
         * with a fixed notifyFence test line. It returns when the client closes; the sockets are
         * never closed and all errors are ignored.
         */
        public void startServerSocket(){
            
            try{
                //nuevo objeto ServerSocket, que va a escuchar en el puerto 
                //especificado
                ServerSocket serverSocket = new ServerSocket(7900);
                this.logger.debug("SERVER SOCKET INICIADO");
                try{
                    Socket socketActual = serverSocket.accept();
                    this.logger.debug("CLIENTE CONECTADO");
                    int c;
                    InputStream x = socketActual.getInputStream();
                    //se responde a cada linea recibida del cliente
                    while (true) {
                        // Reads byte by byte up to the line feed; -1 means end of stream.
                        while ((c=x.read()) != 10 ){
                            if (c == -1) {
                                return; //el cliente cerro la conexion
                            }
                            System.out.print((char)c);
                        }
                        System.out.print('\n');
                        String textToWrite = "operation=notifyFence zoneId=20 event=out " +
                                "transactionId=2 deviceId=2 phone=3000000000 latitude=+4.153 longitude=-74.35 " +
                                "MCC=8788 MNC=23432 LAC=7342 CID=3423 batteryStatus=7 timeDate=2007-11-05T13:15:30Z";
                        OutputStream out = socketActual.getOutputStream();
                        for (int i = 0; i < textToWrite.length(); i++){
                            // Writes each char as one byte, so this only holds for ASCII text.
                            out.write(textToWrite.charAt(i));
                        }
                        out.write(10);
                        this.logger.debug("ESCRIBIO EL TEXTO DE RESPUESTA");
                    }
                }catch(Exception e){
                   
               }
            }catch (Exception e){
                
            }
                
            
        }
}

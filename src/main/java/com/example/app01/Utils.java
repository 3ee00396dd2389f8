package com.example.app01;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.Normalizer;
import java.util.Calendar;

final class Utils {
    public static String URL_XML, CEL_NOTIFICACION, TIPO_RECURRENCIA;
    public static String VALOR_RECURRENCIA, VALOR_ALARMA, DIAS_ACTIVOS;
    public static String DESDE_HORA, HASTA_HORA;
    public static final String mySharedPreference = "pref_certus_seguros_sms";
    /**
     * Método para crear una notificación Toast de tipo Long.
     * @param msg Texto a mostrar en el Toast.
     * @param appContext Contexto de la aplicación.
     */
    static void Alert(String msg, Context appContext) {
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Método para convertir una cadena de texto con caracteres Unicode a formato GSM7.
     * @param texto Cadena con el texto en formato Unicode.
     */
    static String GSM7(String texto) {
        int maxPos = 160; String sCadena = "";
        String[] SIGNOS_INVALIDOS = {"`","|","^","{","}","[","]","~","<",">","&","\\"};
        String cadena = texto;
        for (int i=0; i<SIGNOS_INVALIDOS.length; i++) {
            if (cadena.contains(SIGNOS_INVALIDOS[i])) {
                cadena = cadena.replace(SIGNOS_INVALIDOS[i]," ");
            }
        }
        cadena = Normalizer.normalize(cadena, Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder();
        for (char c : cadena.toCharArray()) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
            if (unicodeBlock == Character.UnicodeBlock.BASIC_LATIN) {
                sb.append(c);
            }
        }
        sCadena = sb.toString();
        if (sCadena.length() < maxPos) { maxPos = sCadena.length(); }
        sCadena = sCadena.substring(0,maxPos);
        return sCadena;
    }
    /**
     * Método para enviar un mensaje de texto SMS hacia una dirección celular.
     * @param cel Cadena con número de teléfono de destino.
     * @param msg Cadena con el mensaje a enviar.
     */
    static void SMS(String cel, String msg) {
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(cel, null, msg, null, null);
    }
    /**
     * Método para calcular el intervalo en milisegundos entre alarmas.
     * @param tipoRecurrencia Cadena que indica el tipo de unidad de tiempo de recurrencia.
     * @param valorRecurrencia Cadena que indica el valor de recurrencia para la unidad de
     *                         tiempo indicada.
     */
    static long MilisegundosParaAlarma(String tipoRecurrencia, String valorRecurrencia) {
        int cantidadValorRecurrencia; long milisegundosAlarma;
        milisegundosAlarma = 0;
        cantidadValorRecurrencia = Integer.parseInt(valorRecurrencia);
        if (tipoRecurrencia.equals("M")) {
            // Minutos a milisegundos
            milisegundosAlarma = cantidadValorRecurrencia * 1000L * 60;
        }
        if (tipoRecurrencia.equals("H")) {
            // Horas a milisegundos
            milisegundosAlarma = cantidadValorRecurrencia * 1000L * 60 * 60;
        }
        if (tipoRecurrencia.equals("D")) {
            // Días a milisegundos
            milisegundosAlarma = cantidadValorRecurrencia * 1000L * 60 * 60 * 24;
        }
        return milisegundosAlarma;
    }
    /**
     * Método para obtener un valor booleano para la ejecución del envío automático de los
     * mensajes SMS.
     */
    static boolean ActivarAlarma() {
        boolean res = false;
        boolean banderaHoraActual = false;
        // Realizamos el cálculo de la fecha y hora actual
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Obtenemos los valores día de la semana y de horas actuales.
        int diaActual = calendar.get(Calendar.DAY_OF_WEEK);
        int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
        // NOTA: El primer día de la semana de Android es el Domingo (Día=1).
        // Chequeamos si para el día actual está activo (Variable: banderaDiaActual)
        String banderaDiaActual = Utils.DIAS_ACTIVOS.substring(diaActual-1,diaActual);
        // Chequeamos si la hora actual está dentro del intervalo activo (Variable: banderaHoraActual)
        int valorHoraDesde = Integer.parseInt(DESDE_HORA);
        int valorHoraHasta = Integer.parseInt(HASTA_HORA);
        if ( (horaActual >= valorHoraDesde) && (horaActual < valorHoraHasta) ) {
            banderaHoraActual = true;
        }
        // Se realiza la validación de si es un dia activo y si la hora actual es igual o
        // mayor a la Desde y menor a la Hasta.
        if ( (banderaDiaActual.equals("1")) && (banderaHoraActual) ) {
            res = true;
        }
        return res;
    }
    /**
     * Método para obtener un objeto Calendar donde se indique los días a configurar y la hora
     * a ejecutar la siguiente alarma.
     */
    static Calendar GetCalendarForAlarm() {
        // Campo para almacenar el día de la semana en que se ejecutará la siguiente alarma.
        int diaAlarma = 0;
        // Obtenemos el valor numérico de la hora a la que se desea comenzar el envío
        // diario de mensajes SMS (DESDE_HORA). Con esto vamos a poder programar el siguiente
        // horario de ejecutar la alarma de envío.
        int desdeHora = Integer.parseInt(DESDE_HORA);
        // Instanciamos el objeto Calendar con el valor de fecha y hora actual.
        Calendar calendar = Calendar.getInstance();
        // Le seteamos el valor del tiempo actual a la propiedad de instancia del objeto Calendar.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Obtenemos el valor numerico del día de la semana correpondiente a la fecha actual
        // contenida en la instancia del objeto.
        int diaActual = calendar.get(Calendar.DAY_OF_WEEK);
        // Chequeamos el valor del día de la semana de la fecha almacenada en el objeto
        // para verificar si se encuentra dentro de los días activos para la alarma.
        if (DIAS_ACTIVOS.substring(diaActual-1, diaActual).equals("1")) {
            // El día actual es un día activo.
            diaAlarma = diaActual;
        } else {
            // Si el día actual es un cero, hay que calcular cual será el siguiente
            // día activo para el envío de los mensajes SMS.
            int y = diaActual + 1;
            for (int x=1; x<8; x++) {
                if (y > 7) {
                    y = 1;
                } else {
                    if (DIAS_ACTIVOS.substring(y-1, y).equals("1")) {
                        diaAlarma = y;
                        break;
                    } else {
                        y = y + 1;
                    }
                }
            }
        }
        // Ajustamos el día de la semana de la siguiente alarma basado en el día
        // calculado previamente.
        calendar.set(Calendar.DAY_OF_WEEK, diaAlarma);
        // Ajustamos la hora de ejecución de la siguiente alarma basado en el valor contenido
        // en el campo DESDE_HORA.
        calendar.set(Calendar.HOUR_OF_DAY, desdeHora);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Si el siguiente día activo quedó antes de hoy dentro de la semana actual, la
        // siguiente alarma es ese día de la semana próxima.
        if (diaAlarma != diaActual && calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        // Devolvemos el objeto Calendar con los valores de la siguiente alarma calculados
        return calendar;
    }
    static void makeStatusNotification(String message, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = Constants.VERBOSE_NOTIFICATION_CHANNEL_NAME;
            String description = Constants.VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel("VERBOSE_NOTIFICATION", name, importance);
            channel.setDescription(description);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "VERBOSE_NOTIFICATION")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(Constants.NOTIFICATION_TITLE)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[0]);
        NotificationManagerCompat.from(context).notify(1, builder.build());
    }
}

package com.example.app01;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * On each alarm broadcast, Utils.ActivarAlarma decides whether the SMS process starts.
 */
public class AlarmReceiver extends BroadcastReceiver {

    Context context;


    //Método obligatorio al crear un alarmReceiver
    @Override
    public void onReceive(Context ctx, Intent intent) {
        context = ctx;


        boolean activarAlarma;
        //Alarma Activada INicio Proceso Automatico


        // Si el sistema cerró la app, Main no cargó las configuraciones: se leen las guardadas.
        SharedPreferences prefs = ctx.getSharedPreferences(Utils.mySharedPreference, Context.MODE_PRIVATE);
        Utils.URL_XML = prefs.getString("URL_XML_KEY", Utils.URL_XML);
        Utils.CEL_NOTIFICACION = prefs.getString("CEL_NOTIFICACION_KEY", Utils.CEL_NOTIFICACION);
        Utils.DIAS_ACTIVOS = prefs.getString("DIAS_ACTIVOS_KEY", Utils.DIAS_ACTIVOS);
        Utils.DESDE_HORA = prefs.getString("DESDE_HORA_KEY", Utils.DESDE_HORA);
        Utils.HASTA_HORA = prefs.getString("HASTA_HORA_KEY", Utils.HASTA_HORA);

        //Get Input Params, Statement Validate Service Continue
        activarAlarma = Utils.ActivarAlarma();
        if (activarAlarma) {
            Utils.Alert("Iniciando proceso automático para enviar SMS...", context);

            //Al haber terminado de leer el Archivo Remoto se ejecuta el envio de los mensajes
            SMSAsyncTask proceso = new SMSAsyncTask(context);
            // Passes URL_XML and CEL_NOTIFICACION as they stand when the broadcast arrives.
            proceso.execute(Utils.URL_XML, Utils.CEL_NOTIFICACION);
        }
    }



}

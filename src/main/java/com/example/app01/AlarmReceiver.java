package com.example.app01;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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

/*
 * Serves as the start screen. It loads eight stored settings into static fields of Utils, then
 * wires four controls to them. The toggle schedules or cancels a repeating wake-up broadcast to
 * AlarmReceiver, one button runs SMSAsyncTask at once with the stored XML URL and notification
 * number, and two buttons open configuration activities. The settings must be loaded before any
 * listener can fire, because startAlarm and the manual send read only the Utils fields. The
 * alarmIntent and alarmMgr fields carry state from startAlarm to cancelAlarm.
 */
package com.example.app01;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

public class Main extends AppCompatActivity {
    Button btnEnviarAhora, btnConfig, btnConfigAlarma;
    ToggleButton toogleBONOFF;
    SMS[] ListaSMS;
    SharedPreferences sharedpreferences;
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;

    // Namespace
    private static final String ns = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise the lookups return
        // null and the listener setup throws.
        setContentView(R.layout.activity_main);
        //Obtenemos referencias a los controles de la IU
        toogleBONOFF = findViewById(R.id.toggleBtnONOFF);
        btnEnviarAhora = findViewById(R.id.btnEnviarAhora);
        btnConfig = findViewById(R.id.btnConfig);
        btnConfigAlarma= findViewById(R.id.btnConfigAlarma);

        // Runs before any listener is attached, so the Utils fields read by the toggle and the
        // manual send are filled before a user can tap anything.
        CargarConfiguraciones();

        toogleBONOFF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While the alarm is on, the alarm settings button is hidden, and its click
                // handler also checks the toggle. As a result, the interval and start time passed
                // to setRepeating cannot be reopened from here until the toggle is turned off.
                if (isChecked) {
                    btnConfigAlarma.setVisibility(View.GONE);
                    startAlarm(buttonView);
                } else {
                    btnConfigAlarma.setVisibility(View.VISIBLE);
                    cancelAlarm(buttonView);
                }
            }
        });
        btnEnviarAhora.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.Alert("Iniciando proceso manual para enviar SMS...", getApplicationContext());
                // A new task is built on every click because an AsyncTask instance may be executed
                // only once. Argument order matters: doInBackground reads index 0 as the URL and
                // index 1 as the notification number.
                SMSAsyncTask xmlTask = new SMSAsyncTask(getApplicationContext());
                xmlTask.execute(Utils.URL_XML, Utils.CEL_NOTIFICACION);
            }
        });
        btnConfig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Main.this, ActivityConfig.class).
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        btnConfigAlarma.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( !toogleBONOFF.isChecked()) {
                    Intent i = new Intent(Main.this, ActivityConfigAlarma.class).
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
    }
    public void startAlarm(View view) {
        // VALOR_ALARMA is used directly as the repeat interval in milliseconds, so a stored
        // "900000" repeats every 15 minutes. A value that is not a whole number makes Long.valueOf
        // throw NumberFormatException.
        long milisegundosAlarma = Long.valueOf(Utils.VALOR_ALARMA);
        Intent intent = new Intent(this, AlarmReceiver.class);
        // The same explicit intent and request code 0 are used each time, so the token later
        // passed to cancel matches the one scheduled here.
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The first trigger comes from Utils.GetCalendarForAlarm: DESDE_HORA at minute zero, on
        // today if today is marked active in DIAS_ACTIVOS, otherwise on the next active weekday.
        // With DESDE_HORA "8" and an active day at 10:00, that time has already passed, so the
        // system fires promptly and then repeats every interval.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, Utils.GetCalendarForAlarm().getTimeInMillis(), milisegundosAlarma, alarmIntent);
        Utils.Alert("Envío de SMS ACTIVO.", getApplicationContext());
    }
    public void cancelAlarm(View view) {
        // alarmMgr stays null until startAlarm has run in this activity instance, so turning the
        // toggle off before that cancels nothing and shows no Toast.
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
            Utils.Alert("Envío de SMS INACTIVO.", getApplicationContext());
        }
    }
    /**
     * Reads each of the eight keys from the private preference file. Only when a key is absent is
     * the string resource default written with a synchronous commit and then used. A stored empty
     * string counts as present and is kept. A first launch therefore makes eight commits; later
     * launches only read.
     */
    public void CargarConfiguraciones() {
        sharedpreferences = getSharedPreferences(Utils.mySharedPreference, Context.MODE_PRIVATE);
        String URL_XML_KEY; if (sharedpreferences.contains("URL_XML_KEY")) {
            URL_XML_KEY = sharedpreferences.getString("URL_XML_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            URL_XML_KEY = getResources().getString(R.string.URL_XML_DEFAULT_KEY);
            editor.putString("URL_XML_KEY", URL_XML_KEY);
            editor.commit();
        }
        String CEL_NOTIFICACION_KEY; if (sharedpreferences.contains("CEL_NOTIFICACION_KEY")) {
            CEL_NOTIFICACION_KEY = sharedpreferences.getString("CEL_NOTIFICACION_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            CEL_NOTIFICACION_KEY = getResources().getString(R.string.CEL_NOTIFICACION_DEFAULT_KEY);
            editor.putString("CEL_NOTIFICACION_KEY", CEL_NOTIFICACION_KEY);
            editor.commit();
        }
        String VALOR_RECURRENCIA_KEY; if (sharedpreferences.contains("VALOR_RECURRENCIA_KEY")) {
            VALOR_RECURRENCIA_KEY = sharedpreferences.getString("VALOR_RECURRENCIA_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            VALOR_RECURRENCIA_KEY = getResources().getString(R.string.VALOR_RECURRENCIA_DEFAULT_KEY);
            editor.putString("VALOR_RECURRENCIA_KEY", VALOR_RECURRENCIA_KEY);
            editor.commit();
        }
        String TIPO_RECURRENCIA_KEY; if (sharedpreferences.contains("TIPO_RECURRENCIA_KEY")) {
            TIPO_RECURRENCIA_KEY = sharedpreferences.getString("TIPO_RECURRENCIA_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            TIPO_RECURRENCIA_KEY = getResources().getString(R.string.TIPO_RECURRENCIA_DEFAULT_KEY);
            editor.putString("TIPO_RECURRENCIA_KEY", TIPO_RECURRENCIA_KEY);
            editor.commit();
        }
        String VALOR_ALARMA_KEY; if (sharedpreferences.contains("VALOR_ALARMA_KEY")) {
            VALOR_ALARMA_KEY = sharedpreferences.getString("VALOR_ALARMA_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            VALOR_ALARMA_KEY = getResources().getString(R.string.VALOR_ALARMA_DEFAULT_KEY);
            editor.putString("VALOR_ALARMA_KEY", VALOR_ALARMA_KEY);
            editor.commit();
        }
        String DIAS_ACTIVOS_KEY; if (sharedpreferences.contains("DIAS_ACTIVOS_KEY")) {
            DIAS_ACTIVOS_KEY = sharedpreferences.getString("DIAS_ACTIVOS_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            DIAS_ACTIVOS_KEY = getResources().getString(R.string.DIAS_ACTIVOS_DEFAULT_KEY);
            editor.putString("DIAS_ACTIVOS_KEY", DIAS_ACTIVOS_KEY);
            editor.commit();
        }
        String DESDE_HORA_KEY; if (sharedpreferences.contains("DESDE_HORA_KEY")) {
            DESDE_HORA_KEY = sharedpreferences.getString("DESDE_HORA_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            DESDE_HORA_KEY = getResources().getString(R.string.DESDE_HORA_DEFAULT_KEY);
            editor.putString("DESDE_HORA_KEY", DESDE_HORA_KEY);
            editor.commit();
        }
        String HASTA_HORA_KEY; if (sharedpreferences.contains("HASTA_HORA_KEY")) {
            HASTA_HORA_KEY = sharedpreferences.getString("HASTA_HORA_KEY", "");
        } else {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            HASTA_HORA_KEY = getResources().getString(R.string.HASTA_HORA_DEFAULT_KEY);
            editor.putString("HASTA_HORA_KEY", HASTA_HORA_KEY);
            editor.commit();
        }
        //Cargamos datos en los campos estaticos
        Utils.URL_XML = URL_XML_KEY;
        // These statics are what startAlarm, the manual send and the schedule helpers in Utils
        // read; this method updates them only when it runs.
        Utils.CEL_NOTIFICACION = CEL_NOTIFICACION_KEY;
        Utils.TIPO_RECURRENCIA = TIPO_RECURRENCIA_KEY;
        Utils.VALOR_RECURRENCIA = VALOR_RECURRENCIA_KEY;
        Utils.VALOR_ALARMA = VALOR_ALARMA_KEY;
        Utils.DIAS_ACTIVOS = DIAS_ACTIVOS_KEY;
        Utils.DESDE_HORA = DESDE_HORA_KEY;
        Utils.HASTA_HORA = HASTA_HORA_KEY;
    }
    /**
     * Builds a plain-text send intent limited to one package by setPackage, with fixed recipient,
     * copy, subject and body, and shows it through a chooser. finish() runs only if startActivity
     * returns, so when no handler exists the ActivityNotFoundException shows a short Toast and the
     * activity stays open.
     */
    protected void sendEmail() {
        String[] TO = {"destinatario@correo.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Asunto EMPRESA EJEMPLO - SMS");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Prueba");
        try {
            startActivity(Intent.createChooser(emailIntent, "Enviar email..."));
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No tienes clientes de email instalados.", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Lets the user edit the XML route and the notification phone, both prefilled from the static
 * fields in Utils. Guardar runs only after Validar passes. It stores both values in private
 * preferences under URL_XML_KEY and CEL_NOTIFICACION_KEY, copies them into Utils and closes the
 * screen. AlarmReceiver reads those same keys back.
 */
package com.example.app01;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityConfig extends AppCompatActivity {

    EditText txtRutaXML;
    EditText txtPhoneCelNotif;
    Button btnBorrar;
    Button btnGuardar;

    SharedPreferences sharedpreferences; //Bandera que guarda los datos localmente en una llave de acceso

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_config);

        // The fields are filled from the in-memory Utils values, not from a fresh read of the
        // preferences.
        txtRutaXML = findViewById(R.id.txtRutaXML);
        txtPhoneCelNotif = findViewById(R.id.txtPhoneCelNotif);
        btnBorrar = findViewById(R.id.btnBorrar);
        btnGuardar = findViewById(R.id.btnGuardar);

        //Asignar datos de configuracion anterior si los hubiera
        txtRutaXML.setText(Utils.URL_XML);
        txtPhoneCelNotif.setText(Utils.CEL_NOTIFICACION);

        //Bandera donde se guarda información local
        sharedpreferences = getSharedPreferences(Utils.mySharedPreference, Context.MODE_PRIVATE);

        btnBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Borrar(view);

            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validar())
                {
                    Guardar(view);
                }

            }
        });


    }

    /**
     * Only clears the fields; stored values stay as they are until Guardar runs.
     */
    public void Borrar(View view) {
        txtRutaXML.setText("");
        txtPhoneCelNotif.setText("");

    }

    public void Guardar(View view) {
        String rutaXML = txtRutaXML.getText().toString();
        String cel = txtPhoneCelNotif.getText().toString();

        // Each commit writes synchronously, so both keys are stored before finish closes the
        // activity.
        SharedPreferences.Editor editor = sharedpreferences.edit();//Allow to updating
        editor.putString("URL_XML_KEY", rutaXML);//Assign values to key
        editor.commit(); //Confirm changes

        editor.putString("CEL_NOTIFICACION_KEY", cel);
        editor.commit();

        // Keeps Utils equal to what was just stored, so readers of Utils see the new values
        // without rereading preferences.
        Utils.URL_XML = rutaXML;
        Utils.CEL_NOTIFICACION =  cel;

        finish();
    }

    public boolean Validar() {
        boolean res = true;

        String rutaXML = txtRutaXML.getText().toString().trim();
        // The trimmed text is written back because Guardar rereads the field; for example '  abc '
        // is saved as 'abc'.
        txtRutaXML.setText(rutaXML);

        //Validar Campo
        if (rutaXML.equals(""))
        {
            Utils.Alert("Capture una Ruta XML válida.", getApplicationContext());
            return false;
        }

        String celNotificaciones = txtPhoneCelNotif.getText().toString();
        // Any text of ten or more characters passes, so a nine-digit number is rejected.
        if (celNotificaciones.equals("") || celNotificaciones.length() < 10)
        {
            Utils.Alert("Capture un Celular de 10 dígitos para notificaciones.", getApplicationContext());
            return false;
        }

        return res;
    }
}

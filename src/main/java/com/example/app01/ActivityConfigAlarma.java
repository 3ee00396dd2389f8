/*
 * Edits the alarm schedule: a recurrence amount and unit, the active weekdays, and a from/to hour
 * range picked from spinners. onCreate binds the views, fills the spinners from array resources,
 * opens the private preferences and calls CargarDatos to show the values held in Utils. Saving
 * runs Validar. Only if it passes, Guardar encodes the choices as strings, commits them under
 * their keys, mirrors them into Utils, stores the interval from Utils.MilisegundosParaAlarma and
 * closes the screen. Guardar and CargarDatos must agree on three formats: the unit letter, the
 * seven-character day mask and the hour as a spinner position.
 */
package com.example.app01;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityConfigAlarma extends AppCompatActivity {

    SharedPreferences sharedpreferences;

    EditText txtValorRecurrencia;
    Spinner cboTipoRecurrencia;
    Spinner cboDesde;
    Spinner cboHasta;
    CheckBox chkLunes;
    CheckBox chkMartes;
    CheckBox chkMiercoles;
    CheckBox chkJueves;
    CheckBox chkViernes;
    CheckBox chkSabado;
    CheckBox chkDomingo;
    Button btnBorrar;
    Button btnGuardar;

    /**
     * Both hour spinners share one adapter, so positions in cboDesde and cboHasta refer to the
     * same list and can be compared directly.
     */
    ArrayAdapter adapterDesdeHastaHora;
    ArrayAdapter adapterTipoRecurrencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_alarma);

        txtValorRecurrencia = findViewById(R.id.txtValorRecurrencia);
        cboTipoRecurrencia = findViewById(R.id.cboTipoRecurrencia);
        cboDesde = findViewById(R.id.cboDesde);
        cboHasta = findViewById(R.id.cboHasta);
        chkLunes = findViewById(R.id.chkLunes);
        chkMartes = findViewById(R.id.chkMartes);
        chkMiercoles = findViewById(R.id.chkMiercoles);
        chkJueves = findViewById(R.id.chkJueves);
        chkViernes = findViewById(R.id.chkViernes);
        chkSabado = findViewById(R.id.chkSabado);
        chkDomingo = findViewById(R.id.chkDomingo);

        btnBorrar = findViewById(R.id.btnBorrar);
        btnGuardar = findViewById(R.id.btnGuardar) ;

        //Cargar datos de cboRecurrencia
        adapterTipoRecurrencia = ArrayAdapter.createFromResource(this, R.array.str_TIPOSRECURRENCIA, R.layout.spinnerlayout);
        adapterDesdeHastaHora = ArrayAdapter.createFromResource(this, R.array.str_HH, R.layout.spinnerlayout);
        adapterTipoRecurrencia.setDropDownViewResource(R.layout.spinnerlayout);
        adapterDesdeHastaHora.setDropDownViewResource(R.layout.spinnerlayout);
        cboTipoRecurrencia.setAdapter(adapterTipoRecurrencia);
        cboDesde.setAdapter(adapterDesdeHastaHora);
        // The adapters are set before CargarDatos runs, so its setSelection calls index into lists
        // that are already loaded.
        cboHasta.setAdapter(adapterDesdeHastaHora);


        //LOGICA DE NEGOCIO
        //Bandera donde se guarda información local
        sharedpreferences = getSharedPreferences(Utils.mySharedPreference, Context.MODE_PRIVATE);

        //Cargar datos de la configuracion anterior
        CargarDatos();


        //Eventos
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
     * Runs its checks in order and stops at the first failure, showing that message through
     * Utils.Alert and returning false. A true result lets Guardar run.
     */
    public boolean Validar(){
        boolean res = true;

        String valorRecurrencia;
        int tipoRecurrenciaIndex;
        int iValorRecurrencia;
        int desdeHoraIndex;
        int hastaHoraIndex;

        valorRecurrencia = txtValorRecurrencia.getText().toString();

        //Si tiene dos dígitos y el primero es '0', quitar el cero inicial
        if (valorRecurrencia.length() == 2) {
            //Sabemos que contiene dos valores ahora...
            String cero = valorRecurrencia.substring(0,1);
            // Only a two-character value starting with '0' is shortened, and the field is updated
            // too, so Guardar saves the same text. '05' becomes '5'; '00' becomes '0' and is
            // rejected below; '005' is left as is.
            if (cero.equals("0") ) {
                String dig = valorRecurrencia.substring(1,2);
                valorRecurrencia = dig;
                txtValorRecurrencia.setText(dig);
            }
        }

        if (valorRecurrencia.equals("") || valorRecurrencia.equals("0")) {
            Utils.Alert("Capture un número mayor que 0 para la Recurrencia.", getApplicationContext());
            return false;
        }

        // Parsing happens only after the empty and '0' checks, so an empty field never reaches
        // parseInt.
        iValorRecurrencia = Integer.parseInt(valorRecurrencia);

        tipoRecurrenciaIndex = cboTipoRecurrencia.getSelectedItemPosition();

        // The upper limit depends on the unit position: position 1 caps the amount at 23 and
        // position 2 at 30, while position 0 has no cap here. For example, 45 passes with position
        // 0 but fails with position 1.
        if (iValorRecurrencia > 23 && tipoRecurrenciaIndex == 1) {
            Utils.Alert("La Recurrencia máxima para HORAS es de 23.", getApplicationContext());
            return false;
        }

        if (iValorRecurrencia > 30 && tipoRecurrenciaIndex == 2) {
            Utils.Alert("La Recurrencia máxima para DÍAS es de 30.", getApplicationContext());
            return false;
        }


        //Validaciones sobre chk seleccionados
        if (!chkLunes.isChecked() && !chkMartes.isChecked() && !chkMiercoles.isChecked() && !chkJueves.isChecked() && !chkViernes.isChecked()  && !chkSabado.isChecked()  && !chkDomingo.isChecked() )
        {
            Utils.Alert("Seleccione por lo menos un Día Activo.", getApplicationContext());
            return false;
        }

        //Validaciones de desdeHora hastaHora
        desdeHoraIndex = cboDesde.getSelectedItemPosition();
        hastaHoraIndex = cboHasta.getSelectedItemPosition();

        // Hours are compared by spinner position, and equal positions fail as well, so the range
        // must span at least one step; positions 8 and 8 are rejected.
        if (desdeHoraIndex >= hastaHoraIndex) {
            Utils.Alert("La Hora final debe ser mayor a la hora inicial.", getApplicationContext());
            return false;
        }




        return res;
    }

    /**
     * Resets the controls only; preferences and Utils keep their values. Both hour spinners go to
     * position 0, a state Validar rejects until one of them is changed.
     */
    public void Borrar(View view) {
        txtValorRecurrencia.setText("");
        cboTipoRecurrencia.setSelection(0);
        chkLunes.setChecked(false);
        chkMartes.setChecked(false);
        chkMiercoles.setChecked(false);
        chkJueves.setChecked(false);
        chkViernes.setChecked(false);
        chkSabado.setChecked(false);
        chkDomingo.setChecked(false);

        cboDesde.setSelection(0);
        cboHasta.setSelection(0);


    }

    public void Guardar(View view) {
        String valorRecurrencia;
        int tipoRecurrenciaIndex;
        int desdeHoraIndex;
        int hastaHoraIndex;
        String tipoRecurrencia = null;
        String diasActivos;
        String desdeHora;
        String hastaHora;
        String slun, smar, smie, sjue, svie, ssab, sdom;

        valorRecurrencia = txtValorRecurrencia.getText().toString();
        tipoRecurrenciaIndex = cboTipoRecurrencia.getSelectedItemPosition();
        desdeHoraIndex = cboDesde.getSelectedItemPosition();
        hastaHoraIndex = cboHasta.getSelectedItemPosition();

        // Maps the unit position to the letter stored in preferences; CargarDatos maps the same
        // letters back to positions 0, 1 and 2.
        switch (tipoRecurrenciaIndex) {
            case 0:  tipoRecurrencia = "M";
                break;
            case 1:  tipoRecurrencia = "H";
                break;
            case 2:  tipoRecurrencia = "D";
                break;
        }

        //diasActivos ... todos en 0 ... en 1 el que está activo...
        slun = "0"; smar = "0"; smie = "0"; sjue = "0"; svie = "0"; ssab = "0"; sdom = "0";
        if (chkLunes.isChecked()) slun = "1";
        if (chkMartes.isChecked()) smar = "1";
        if (chkMiercoles.isChecked()) smie = "1";
        if (chkJueves.isChecked()) sjue = "1";
        if (chkViernes.isChecked()) svie = "1";
        if (chkSabado.isChecked()) ssab = "1";
        if (chkDomingo.isChecked()) sdom = "1";

        // Sunday comes first, then Monday to Saturday, giving a seven-character mask. With Monday
        // and Friday checked, the mask is '0100010'.
        diasActivos = sdom + slun + smar + smie + sjue + svie + ssab;

        // Hours are stored as spinner positions rather than label text, so CargarDatos can parse
        // them and pass them straight to setSelection.
        desdeHora = String.valueOf(desdeHoraIndex);
        hastaHora = String.valueOf(hastaHoraIndex);

        // Every value is committed synchronously on the same editor, so each key is written before
        // finish closes the screen.
        SharedPreferences.Editor editor = sharedpreferences.edit();//Allow to updating
        editor.putString("VALOR_RECURRENCIA_KEY", valorRecurrencia);//Assign values to key
        editor.commit(); //Confirm changes

        editor.putString("TIPO_RECURRENCIA_KEY", tipoRecurrencia);
        editor.commit();

        editor.putString("DIAS_ACTIVOS_KEY", diasActivos);
        editor.commit();

        editor.putString("DESDE_HORA_KEY", desdeHora);
        editor.commit();

        editor.putString("HASTA_HORA_KEY", hastaHora);
        editor.commit();

        // Utils is updated after the preferences, so in-memory readers see the new schedule
        // without rereading storage.
        Utils.VALOR_RECURRENCIA = valorRecurrencia;
        Utils.TIPO_RECURRENCIA = tipoRecurrencia;
        Utils.DIAS_ACTIVOS = diasActivos;
        Utils.DESDE_HORA = desdeHora;
        Utils.HASTA_HORA = hastaHora;

        //Rematar asignar valor a la alarma
        String valorAlarma = String.valueOf(Utils.MilisegundosParaAlarma(tipoRecurrencia, valorRecurrencia));
        // The interval is computed from the unit letter and amount just saved, then kept both in
        // Utils and under VALOR_ALARMA_KEY.
        Utils.VALOR_ALARMA = valorAlarma;
        editor.putString("VALOR_ALARMA_KEY", valorAlarma);
        editor.commit();

        finish();
    }

    /**
     * Fills the controls from the in-memory Utils fields, not from the preferences. It expects
     * DIAS_ACTIVOS to have at least seven characters and DESDE_HORA and HASTA_HORA to be integer
     * strings, which are the formats Guardar writes.
     */
    public void CargarDatos() {
        String valorRecurrencia;
        String tipoRecurrencia;
        String diasActivos;
        String slun, smar, smie, sjue, svie, ssab, sdom;
        boolean blun, bmar, bmie, bjue, bvie, bsab, bdom;
        int desdeHoraInt;
        int hastaHoraInt;
        int tipoRecurrenciaIndex;

        valorRecurrencia = Utils.VALOR_RECURRENCIA;
        tipoRecurrencia = Utils.TIPO_RECURRENCIA;
        diasActivos = Utils.DIAS_ACTIVOS;


        //SET DE CONTROLES
        txtValorRecurrencia.setText(valorRecurrencia);

        // Starts at 0, so any letter other than M, H or D selects position 0.
        tipoRecurrenciaIndex = 0;
        switch (tipoRecurrencia) {
            case "M": tipoRecurrenciaIndex = 0;
                break;
            case "H": tipoRecurrenciaIndex = 1;
                break;
            case "D": tipoRecurrenciaIndex = 2;
                break;
        }
        cboTipoRecurrencia.setSelection(tipoRecurrenciaIndex);

        // Positions 1 to 6 hold Monday to Saturday and position 0 holds Sunday, matching the order
        // Guardar builds. For example, '1000001' checks Sunday and Saturday.
        slun = diasActivos.substring(1,2);
        smar = diasActivos.substring(2,3);
        smie = diasActivos.substring(3,4);
        sjue = diasActivos.substring(4,5);
        svie = diasActivos.substring(5,6);
        ssab = diasActivos.substring(6,7);

        //Boolean
        blun = slun.equals("1");
        bmar = smar.equals("1");
        bmie = smie.equals("1");
        bjue = sjue.equals("1");
        bvie = svie.equals("1");
        bsab = ssab.equals("1");

        sdom = diasActivos.substring(0,1);
        bdom = sdom.equals("1");



        chkLunes.setChecked(blun);
        chkMartes.setChecked(bmar);
        chkMiercoles.setChecked(bmie);
        chkJueves.setChecked(bjue);
        chkViernes.setChecked(bvie);
        chkSabado.setChecked(bsab);
        chkDomingo.setChecked(bdom);

        desdeHoraInt = Integer.parseInt(Utils.DESDE_HORA);
        hastaHoraInt = Integer.parseInt(Utils.HASTA_HORA);
        cboDesde.setSelection(desdeHoraInt);
        cboHasta.setSelection(hastaHoraInt);


    }




}

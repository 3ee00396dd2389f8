/*
 * Tests that the first start of Main writes each default from the string resources to the
 * preferences and to the static fields of Utils. It also tests that a later start loads the stored
 * values instead.
 */
package com.example.app01;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;

public class MainTest extends Prueba {

    @Test
    public void primerInicioGuardaLosValoresPorDefectoYLuegoCargaLosGuardados() {
        iniciarMain();
        Resources r = app().getResources();
        // The third column is read after the first start, so it holds what Main loaded.
        String[][] claves = {
                {"URL_XML_KEY", r.getString(R.string.URL_XML_DEFAULT_KEY), Utils.URL_XML},
                {"CEL_NOTIFICACION_KEY", r.getString(R.string.CEL_NOTIFICACION_DEFAULT_KEY), Utils.CEL_NOTIFICACION},
                {"VALOR_RECURRENCIA_KEY", r.getString(R.string.VALOR_RECURRENCIA_DEFAULT_KEY), Utils.VALOR_RECURRENCIA},
                {"TIPO_RECURRENCIA_KEY", r.getString(R.string.TIPO_RECURRENCIA_DEFAULT_KEY), Utils.TIPO_RECURRENCIA},
                {"VALOR_ALARMA_KEY", r.getString(R.string.VALOR_ALARMA_DEFAULT_KEY), Utils.VALOR_ALARMA},
                {"DIAS_ACTIVOS_KEY", r.getString(R.string.DIAS_ACTIVOS_DEFAULT_KEY), Utils.DIAS_ACTIVOS},
                {"DESDE_HORA_KEY", r.getString(R.string.DESDE_HORA_DEFAULT_KEY), Utils.DESDE_HORA},
                {"HASTA_HORA_KEY", r.getString(R.string.HASTA_HORA_DEFAULT_KEY), Utils.HASTA_HORA},
        };
        // Each key must match its default both in the preferences and in the loaded static field.
        for (String[] c : claves) {
            assertEquals(c[0], c[1], prefs().getString(c[0], null));
            assertEquals(c[0], c[1], c[2]);
        }
        // Los valores por defecto concuerdan entre sí
        assertEquals(Utils.VALOR_ALARMA, String.valueOf(Utils.MilisegundosParaAlarma(Utils.TIPO_RECURRENCIA, Utils.VALOR_RECURRENCIA)));

        // Two stored values are changed to show the next start reads them, while the untouched URL
        // stays the default.
        prefs().edit().putString("CEL_NOTIFICACION_KEY", "5500001111").putString("DESDE_HORA_KEY", "7").commit();
        iniciarMain();
        assertEquals("5500001111", Utils.CEL_NOTIFICACION);
        assertEquals("7", Utils.DESDE_HORA);
        assertEquals(r.getString(R.string.URL_XML_DEFAULT_KEY), Utils.URL_XML);
    }
}

/*
 * Tests the alarm configuration screen opened from Main: saving valid values, rejecting invalid
 * ones, clearing the form, and converting a recurrence into milliseconds. mostrado flattens the
 * form into one string so each state is compared in a single assertion.
 */
package com.example.app01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConfigAlarmaTest extends Prueba {

    static ActivityConfigAlarma abrirConfigAlarma() {
        return (ActivityConfigAlarma) abrir(iniciarMain(), R.id.btnConfigAlarma);
    }

    static CheckBox[] dias(ActivityConfigAlarma c) {
        // Sunday to Saturday, the same order as the DIAS_ACTIVOS string with one character per
        // day.
        return new CheckBox[] {c.chkDomingo, c.chkLunes, c.chkMartes, c.chkMiercoles, c.chkJueves, c.chkViernes, c.chkSabado};
    }

    static String mostrado(ActivityConfigAlarma c) {
        StringBuilder d = new StringBuilder();
        for (CheckBox chk : dias(c)) d.append(chk.isChecked() ? "1" : "0");
        // The format is "value typePosition days desde-hasta". The defaults read "30 0 0111110
        // 9-18": 30 at type position 0, Monday to Friday, hours 9 to 18.
        return c.txtValorRecurrencia.getText() + " " + c.cboTipoRecurrencia.getSelectedItemPosition() + " " + d
                + " " + c.cboDesde.getSelectedItemPosition() + "-" + c.cboHasta.getSelectedItemPosition();
    }

    @Test
    public void guardarAlmacenaLaAlarmaYLaConservaAlReiniciar() {
        ActivityConfigAlarma c = abrirConfigAlarma();
        assertEquals("30 0 0111110 9-18", mostrado(c));
        // "05" is expected to be stored as "5", and type position 1 as "H".
        c.txtValorRecurrencia.setText("05");
        c.cboTipoRecurrencia.setSelection(1);
        for (CheckBox chk : dias(c)) chk.setChecked(chk == c.chkLunes || chk == c.chkViernes);
        c.cboDesde.setSelection(8);
        c.cboHasta.setSelection(20);
        c.btnGuardar.performClick();
        assertTrue(c.isFinishing());
        assertEquals("5", prefs().getString("VALOR_RECURRENCIA_KEY", null));
        assertEquals("H", prefs().getString("TIPO_RECURRENCIA_KEY", null));
        assertEquals("0100010", prefs().getString("DIAS_ACTIVOS_KEY", null));
        assertEquals("8", prefs().getString("DESDE_HORA_KEY", null));
        assertEquals("20", prefs().getString("HASTA_HORA_KEY", null));

        // Reopening rebuilds the form from the preferences. The stored alarm value is 5 h ×
        // 3,600,000 = 18000000 ms.
        c = abrirConfigAlarma();
        assertEquals("5 1 0100010 8-20", mostrado(c));
        assertEquals("18000000", Utils.VALOR_ALARMA);
    }

    @Test
    public void validarRechazaCadaValorInvalidoSinGuardar() {
        // valor, tipo, con días, desde, hasta, aviso
        Object[][] casos = {
                {"00", 0, true, 9, 18, "Capture un número mayor que 0 para la Recurrencia."},
                {"24", 1, true, 9, 18, "La Recurrencia máxima para HORAS es de 23."},
                {"31", 2, true, 9, 18, "La Recurrencia máxima para DÍAS es de 30."},
                {"5", 0, false, 9, 18, "Seleccione por lo menos un Día Activo."},
                {"5", 0, true, 9, 9, "La Hora final debe ser mayor a la hora inicial."},
        };
        // Each case sets every field so that exactly one rule fails. The failing values are a zero
        // value, 24 hours, 31 days, no active day (otherwise only Tuesday is checked), and equal
        // start and end hours.
        ActivityConfigAlarma c = abrirConfigAlarma();
        for (Object[] caso : casos) {
            c.txtValorRecurrencia.setText((String) caso[0]);
            c.cboTipoRecurrencia.setSelection((Integer) caso[1]);
            for (CheckBox chk : dias(c)) chk.setChecked((Boolean) caso[2] && chk == c.chkMartes);
            c.cboDesde.setSelection((Integer) caso[3]);
            c.cboHasta.setSelection((Integer) caso[4]);
            c.btnGuardar.performClick();
            // Each rejection must show its own message and leave the screen open.
            assertEquals(caso[5], ShadowToast.getTextOfLatestToast());
            assertFalse(c.isFinishing());
        }
        // The preferences still hold the defaults after all five rejected saves.
        assertEquals("30", prefs().getString("VALOR_RECURRENCIA_KEY", null));
        assertEquals("0111110", prefs().getString("DIAS_ACTIVOS_KEY", null));
    }

    @Test
    public void borrarLimpiaLosControlesSinGuardar() {
        ActivityConfigAlarma c = abrirConfigAlarma();
        c.btnBorrar.performClick();
        // Clearing leaves an empty value, every spinner at position 0 and no day checked, while
        // the saved value stays 30.
        assertEquals(" 0 0000000 0-0", mostrado(c));
        assertEquals("30", prefs().getString("VALOR_RECURRENCIA_KEY", null));
    }

    @Test
    public void minutosParaAlarmaConvierteCadaUnidadAMilisegundos() {
        // Units M, H and D are 60,000, 3,600,000 and 86,400,000 ms per unit.
        assertEquals(5 * 60_000L, Utils.MilisegundosParaAlarma("M", "5"));
        assertEquals(2 * 3_600_000L, Utils.MilisegundosParaAlarma("H", "2"));
        assertEquals(30 * 86_400_000L, Utils.MilisegundosParaAlarma("D", "30"));
    }
}

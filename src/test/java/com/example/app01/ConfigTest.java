/*
 * Tests the route and notification number screen. The form starts from the loaded settings, and a
 * valid save is persisted and used by the next manual send. Invalid input keeps the screen open
 * and leaves the preferences untouched.
 */
package com.example.app01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConfigTest extends Prueba {

    static ActivityConfig abrirConfig() {
        return (ActivityConfig) abrir(iniciarMain(), R.id.btnConfig);
    }

    @Test
    public void guardarCambiaLaRutaYElCelularQueUsaEnviarAhora() throws Exception {
        String url = servir(EnviarAhoraTest.FEED);
        ActivityConfig c = abrirConfig();
        assertEquals(Utils.URL_XML, c.txtRutaXML.getText().toString());
        assertEquals(Utils.CEL_NOTIFICACION, c.txtPhoneCelNotif.getText().toString());
        // The surrounding spaces are expected to be trimmed before the route is saved.
        c.txtRutaXML.setText("  " + url + " ");
        c.txtPhoneCelNotif.setText("5598765432");
        c.btnGuardar.performClick();
        assertTrue(c.isFinishing());
        assertEquals(url, prefs().getString("URL_XML_KEY", null));
        assertEquals("5598765432", prefs().getString("CEL_NOTIFICACION_KEY", null));

        // A new Main reloads the settings from the preferences, so the summary SMS goes to the new
        // number instead of the default one.
        Main main = iniciarMain();
        assertEquals(url, Utils.URL_XML);
        main.btnEnviarAhora.performClick();
        idle();
        assertEquals(3, SmsEnviados.lista.size());
        assertTrue(SmsEnviados.lista.get(2).startsWith("5598765432: EMPRESA EJEMPLO - 2 de 2"));
    }

    @Test
    public void validarRechazaRutaVaciaYCelularCortoSinGuardar() {
        ActivityConfig c = abrirConfig();
        String url = Utils.URL_XML;
        c.txtRutaXML.setText("   ");
        c.btnGuardar.performClick();
        assertEquals("Capture una Ruta XML válida.", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());

        c.txtRutaXML.setText(" http://otra/sms.xml ");
        // Nine digits is one short of the ten required.
        c.txtPhoneCelNotif.setText("551234567");
        c.btnGuardar.performClick();
        assertEquals("Capture un Celular de 10 dígitos para notificaciones.", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        // The failed save has already written the trimmed route back into the field, yet the
        // preference keeps the old URL.
        assertEquals("http://otra/sms.xml", c.txtRutaXML.getText().toString());
        assertEquals(url, prefs().getString("URL_XML_KEY", null));
    }

    @Test
    public void borrarVaciaLosCamposSinGuardar() {
        ActivityConfig c = abrirConfig();
        String cel = Utils.CEL_NOTIFICACION;
        c.btnBorrar.performClick();
        assertEquals("", c.txtRutaXML.getText().toString());
        assertEquals("", c.txtPhoneCelNotif.getText().toString());
        // Clearing empties the fields only; the stored number is unchanged.
        assertEquals(cel, prefs().getString("CEL_NOTIFICACION_KEY", null));
    }
}

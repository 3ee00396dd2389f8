/*
 * Tests the manual send: an XML feed served on loopback is fetched, each sms element becomes one
 * SMS, and a summary goes to the notification number. It also covers the GSM7 text conversion, a
 * feed with no sms, and the error SMS for a bad root element or an unreachable server.
 */
package com.example.app01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EnviarAhoraTest extends Prueba {
    /**
     * lote and otro are included to show that elements other than cel and msg are ignored.
     */
    static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CERTUS><lote>7</lote>"
            + "<sms><cel>5511112222</cel><msg>Su póliza vence mañana</msg></sms>"
            + "<sms><cel>5533334444</cel><otro>x</otro><msg>[Pago] {ok}</msg></sms></CERTUS>";

    @Test
    public void enviarAhoraMandaCadaSmsDelXmlYElResumen() throws Exception {
        prefs().edit().putString("URL_XML_KEY", servir(FEED)).commit();
        Main main = iniciarMain();
        main.findViewById(R.id.btnEnviarAhora).performClick();
        assertTrue(ShadowToast.showedToast("Iniciando proceso manual para enviar SMS..."));
        idle();
        List<String> l = SmsEnviados.lista;
        assertEquals(3, l.size());
        assertEquals("5511112222: Su poliza vence manana", l.get(0));
        // GSM7 turns each of [ ] { } into a space, so "[Pago] {ok}" becomes " Pago   ok ".
        assertEquals("5533334444:  Pago   ok ", l.get(1));
        assertTrue(l.get(2), l.get(2).startsWith("5512345678: EMPRESA EJEMPLO - 2 de 2 SMS enviados correctamente. Fecha: "));
        // Dropping the 12 characters of "5512345678: " leaves the SMS text, which must equal the
        // last toast.
        assertEquals(l.get(2).substring(12), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gsm7CambiaSignosQuitaAcentosYCortaA160() {
        assertEquals("a b c d e f g h i j k l m", Utils.GSM7("a`b|c^d{e}f[g]h~i<j>k&l\\m"));
        assertEquals("Nino aviso electronico", Utils.GSM7("Niño aviso electrónico"));
        char[] largo = new char[200];
        Arrays.fill(largo, 'é');
        // 200 accented letters are expected back as 160 plain ones.
        assertEquals(new String(largo).replace('é', 'e').substring(0, 160), Utils.GSM7(new String(largo)));
    }

    @Test
    public void xmlSinSmsAvisaQueNoHayNadaQueEnviar() throws Exception {
        new SMSAsyncTask(app()).execute(servir("<CERTUS><lote>7</lote></CERTUS>"), "5500001111");
        idle();
        assertEquals(1, SmsEnviados.lista.size());
        assertTrue(SmsEnviados.lista.get(0).startsWith(
                "5500001111: EMPRESA EJEMPLO - No se encontró ningún SMS para enviar. Fecha: "));
    }

    @Test
    public void urlInalcanzableOXmlMalFormadoMandanElSmsDeError() throws Exception {
        // A root other than CERTUS, and port 1 on localhost where the test expects nothing to
        // listen, must each end in exactly one error SMS to the number passed in.
        String[] urls = {servir("<otro><sms><cel>1</cel><msg>x</msg></sms></otro>"), "http://localhost:1/sms.xml"};
        for (String url : urls) {
            SmsEnviados.lista.clear();
            new SMSAsyncTask(app()).execute(url, "5500001111");
            idle();
            assertEquals(url, 1, SmsEnviados.lista.size());
            assertTrue(SmsEnviados.lista.get(0).startsWith(
                    "5500001111: EMPRESA EJEMPLO - ERROR: No fue posible enviar los mensajes. Fecha: "));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("EMPRESA EJEMPLO - ERROR"));
        }
    }
}

/*
 * Tests alarm scheduling against the real current weekday and hour, building every setting around
 * them so the expected decision holds whenever the suite runs. The tests cover turning the switch
 * on and off, and firing the scheduled alarm into a sending run. They also cover the day and hour
 * window check and the choice of the next alarm start.
 */
package com.example.app01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class AlarmaTest extends Prueba {
    Calendar ahora;
    int hoy, hora;

    /** Los ajustes salen de la hora actual; se espera si la hora está por cambiar. */
    @Before
    public void tomarHora() throws InterruptedException {
        ahora = Calendar.getInstance();
        // Near the end of an hour the test waits six seconds, so the hour read here cannot change
        // before the app reads the clock and break the hora to hora+1 windows.
        if (ahora.get(Calendar.MINUTE) == 59 && ahora.get(Calendar.SECOND) >= 55) {
            Thread.sleep(6000);
            ahora = Calendar.getInstance();
        }
        hoy = ahora.get(Calendar.DAY_OF_WEEK);
        hora = ahora.get(Calendar.HOUR_OF_DAY);
    }

    /** DIAS_ACTIVOS con sólo ese día (1 = domingo; 8 vuelve al domingo) activo. */
    static String soloDia(int dia) {
        StringBuilder s = new StringBuilder("0000000");
        // The index is (dia - 1) % 7 with Sunday first, matching Calendar.DAY_OF_WEEK 1 to 7.
        // Saturday (7) plus one gives dia 8, index 0, so the result is "1000000", Sunday.
        s.setCharAt((dia - 1) % 7, '1');
        return s.toString();
    }

    @Test
    public void elInterruptorProgramaLaAlarmaQueEnviaLosSms() throws Exception {
        prefs().edit().putString("URL_XML_KEY", servir(EnviarAhoraTest.FEED)).putString("DIAS_ACTIVOS_KEY", soloDia(hoy))
                .putString("DESDE_HORA_KEY", String.valueOf(hora)).putString("HASTA_HORA_KEY", String.valueOf(hora + 1)).commit();
        Main main = iniciarMain();
        ShadowAlarmManager alarmas = alarmas();
        main.toogleBONOFF.performClick();
        assertEquals(View.GONE, main.btnConfigAlarma.getVisibility());
        assertEquals("Envío de SMS ACTIVO.", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarma = alarmas.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarma.getType());
        // 1800000 ms is 30 × 60,000, a thirty-minute repeat.
        assertEquals(1800000L, alarma.getIntervalMs());
        Calendar inicio = (Calendar) ahora.clone();
        inicio.set(Calendar.MINUTE, 0);
        inicio.set(Calendar.SECOND, 0);
        // The first trigger is expected at the start of the current hour. Both sides are cut to
        // whole seconds because inicio keeps ahora's milliseconds.
        assertEquals(inicio.getTimeInMillis() / 1000, alarma.getTriggerAtMs() / 1000);

        // La alarma llega después de que el sistema cerró la app
        Utils.URL_XML = Utils.CEL_NOTIFICACION = Utils.DIAS_ACTIVOS = Utils.DESDE_HORA = Utils.HASTA_HORA = null;
        // The static settings were cleared just above. So the three SMS (two from the feed plus
        // the summary to the notification number) can only appear if this path reads the settings
        // back from the saved preferences.
        alarmas.fireAlarm(alarma);
        idle();
        assertTrue(ShadowToast.showedToast("Iniciando proceso automático para enviar SMS..."));
        assertEquals(3, SmsEnviados.lista.size());
        assertTrue(SmsEnviados.lista.get(2).startsWith("5512345678: EMPRESA EJEMPLO - 2 de 2"));

        // A second press is expected to cancel the alarm and show the configuration button again.
        main.toogleBONOFF.performClick();
        assertNull(alarmas.peekNextScheduledAlarm());
        assertEquals(View.VISIBLE, main.btnConfigAlarma.getVisibility());
        assertEquals("Envío de SMS INACTIVO.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activarAlarmaSoloElDiaActivoDesdeLaHoraInicialHastaAntesDeLaFinal() {
        // Only the first case falls inside the window. The next day, a window starting next hour
        // and a window ending at the current hour all give false, so the end hour is exclusive.
        Object[][] casos = {
                // días activos, desde, hasta, activa
                {soloDia(hoy), hora, hora + 1, true},
                {soloDia(hoy + 1), hora, hora + 1, false},
                {soloDia(hoy), hora + 1, hora + 2, false},
                {soloDia(hoy), hora - 1, hora, false},
        };
        for (Object[] c : casos) {
            Utils.DIAS_ACTIVOS = (String) c[0];
            Utils.DESDE_HORA = String.valueOf(c[1]);
            Utils.HASTA_HORA = String.valueOf(c[2]);
            assertEquals(c[0] + " " + c[1] + "-" + c[2], c[3], Utils.ActivarAlarma());
        }
        // Fuera del día activo, la alarma que llega no inicia nada
        Utils.DIAS_ACTIVOS = soloDia(hoy + 1);
        // The alarm is received directly while today is inactive, and it must show no toast and
        // send no SMS.
        new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(SmsEnviados.lista.isEmpty());
    }

    @Test
    public void getCalendarForAlarmEligeElSiguienteDiaActivoALaHoraInicial() {
        Utils.DESDE_HORA = "7";
        Locale antes = Locale.getDefault();
        // La semana empieza en domingo (US) o en lunes (es-ES)
        for (Locale l : new Locale[] {Locale.US, new Locale("es", "ES")}) {
            Locale.setDefault(l);
            for (int k = 0; k < 7; k++) {
                Utils.DIAS_ACTIVOS = soloDia(hoy + k);
                Calendar esperado = (Calendar) ahora.clone();
                // The expected start is today plus k days at 07:00:00, with k = 0 meaning today
                // even if 7:00 has already passed.
                esperado.add(Calendar.DAY_OF_MONTH, k);
                esperado.set(Calendar.HOUR_OF_DAY, 7);
                esperado.set(Calendar.MINUTE, 0);
                esperado.set(Calendar.SECOND, 0);
                assertEquals(l + " k=" + k, esperado.getTimeInMillis() / 1000, Utils.GetCalendarForAlarm().getTimeInMillis() / 1000);
            }
        }
        Locale.setDefault(antes);
    }
}

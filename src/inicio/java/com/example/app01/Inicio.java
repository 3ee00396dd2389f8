/*
 * Drives the app under Robolectric from the command line. It starts the launcher activity, then
 * applies each semicolon-separated step of the pasos property to the screen on top of a stack of
 * open activities. After every step it runs the main looper until idle, printing toasts as they
 * appear, and prints the SMS that SmsEnviados recorded since the step began. It then pushes any
 * activity the step started, pops finished ones, and prints the visible fields of the top screen
 * and the next scheduled alarm.
 */
package com.example.app01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Arranque de la app con Robolectric como anfitrión: lanza la actividad MAIN/LAUNCHER del
 * manifiesto y sigue los pasos de -Dpasos, separados por ';':
 *   id          pulsa el control con ese id (botón, casilla o interruptor)
 *   id=valor    escribe el texto en el campo, o elige esa posición en la lista
 *   alarma      dispara la siguiente alarma programada
 *   reiniciar   cierra todo y lanza la app de nuevo
 * Tras cada paso muestra los avisos (Toast), los SMS enviados, la pantalla y la alarma programada.
 */
public class Inicio extends Prueba {
    /**
     * Newest screen on top: each step acts on the top screen, and the top screen is the one
     * printed.
     */
    private final Deque<Activity> pantallas = new ArrayDeque<>();

    @Test
    public void iniciar() {
        pantallas.push(iniciarMain());
        mostrar();
        // With no property the split yields one empty step, which the empty-id check skips, so
        // only the first screen is printed.
        for (String paso : System.getProperty("pasos", "").split(";")) {
            String[] p = paso.split("=", 2);
            String id = p[0].trim();
            if (id.isEmpty()) continue;
            System.out.println("> " + paso.trim());
            Activity a = pantallas.peek();
            // Both counts are taken before the step, so only toasts and SMS caused by this step
            // are printed below.
            int avisos = ShadowToast.shownToastCount(), sms = SmsEnviados.lista.size();
            if (id.equals("alarma")) {
                ShadowAlarmManager.ScheduledAlarm alarma = alarmas().peekNextScheduledAlarm();
                if (alarma == null) System.out.println("  (sin alarma programada)");
                else alarmas().fireAlarm(alarma);
            } else if (id.equals("reiniciar")) {
                // The old screens are dropped from the stack, not finished here; a new launcher
                // instance becomes the only screen.
                pantallas.clear();
                pantallas.push(iniciarMain());
            } else {
                // The step name is looked up as an id resource of the app package, the same name
                // mostrar prints. A bare name clicks. A Spinner takes the value as a position, and
                // a non-numeric value throws. Any other view is cast to TextView.
                View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
                if (v == null) System.out.println("  (no hay '" + id + "' en esta pantalla)");
                else if (p.length == 1) v.performClick();
                else if (v instanceof Spinner) ((Spinner) v).setSelection(Integer.parseInt(p[1]));
                else ((TextView) v).setText(p[1]);
            }
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Tasks run one at a time, with the toast count checked before each, so a toast from
            // the step itself or from a queued task is printed. If several appear between checks,
            // only the latest text shows.
            while (true) {
                if (ShadowToast.shownToastCount() > avisos) {
                    avisos = ShadowToast.shownToastCount();
                    System.out.println("  Aviso: " + ShadowToast.getTextOfLatestToast());
                }
                if (looper.isIdle()) break;
                looper.runOneTask();
            }
            for (String s : SmsEnviados.lista.subList(sms, SmsEnviados.lista.size())) {
                System.out.println("  SMS a " + s);
            }
            // The launch is read from the screen the step acted on, so an activity it started
            // becomes the new top screen.
            Intent siguiente = shadowOf(a).getNextStartedActivity();
            if (siguiente != null) pantallas.push(iniciar(siguiente));
            while (pantallas.size() > 1 && pantallas.peek().isFinishing()) pantallas.pop();
            mostrar();
        }
    }

    private void mostrar() {
        Activity a = pantallas.peek();
        System.out.println("[" + a.getClass().getSimpleName() + "]");
        mostrar(a.findViewById(android.R.id.content));
        ShadowAlarmManager.ScheduledAlarm alarma = alarmas().peekNextScheduledAlarm();
        if (alarma != null) {
            System.out.println("  Alarma: " + new Date(alarma.getTriggerAtMs()) + ", cada " + alarma.getIntervalMs() + " ms");
        }
    }

    private void mostrar(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A Spinner is a ViewGroup but is printed as one value, "position (item)", instead of
        // walking its item views.
        if (v instanceof ViewGroup && !(v instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) mostrar(((ViewGroup) v).getChildAt(i));
        } else if (v.getId() != View.NO_ID) {
            String valor = v instanceof Spinner ? ((Spinner) v).getSelectedItemPosition() + " (" + ((Spinner) v).getSelectedItem() + ")"
                    : ((TextView) v).getText().toString();
            // Check boxes get [x] or [ ] in front. A ToggleButton is left out because its own on
            // or off text already shows its state.
            if (v instanceof CompoundButton && !(v instanceof ToggleButton)) {
                valor = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + valor;
            }
            System.out.println("  " + v.getResources().getResourceEntryName(v.getId()) + ": " + valor);
        }
    }
}

package com.example.app01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base de las pruebas: arranca Main como lo lanza el sistema, abre las pantallas que inicia un
 * botón y sirve el XML de SMS en loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {
    private HttpServer servidor;

    @Before
    public void preparar() {
        SmsEnviados.lista.clear();
        // SMSAsyncTask corre en el hilo de la prueba; onPostExecute espera a idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void cerrar() {
        if (servidor != null) servidor.stop(0);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(Utils.mySharedPreference, Context.MODE_PRIVATE);
    }

    static ShadowAlarmManager alarmas() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Arranca la actividad lanzadora del manifiesto. */
    static Main iniciarMain() {
        Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (Main) iniciar(i);
    }

    static Activity iniciar(Intent i) {
        try {
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulsa un botón de la actividad y arranca la pantalla que ésta inicia. */
    static Activity abrir(Activity a, int boton) {
        a.findViewById(boton).performClick();
        return iniciar(shadowOf(a).getNextStartedActivity());
    }

    /** Sirve el XML en loopback y devuelve su URL. */
    String servir(String xml) throws Exception {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/sms.xml", t -> {
            byte[] b = xml.getBytes(StandardCharsets.UTF_8);
            t.sendResponseHeaders(200, b.length);
            try (OutputStream o = t.getResponseBody()) { o.write(b); }
        });
        servidor.start();
        return "http://localhost:" + servidor.getAddress().getPort() + "/sms.xml";
    }
}

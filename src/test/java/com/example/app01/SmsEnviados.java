/*
 * A Robolectric shadow for SmsManager that records every sent message in a static list as "number:
 * text", which the tests and the runner read after each action.
 */
package com.example.app01;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Sombra de SmsManager que anota cada SMS enviado ("celular: texto"), no sólo el último.
 */
@Implements(SmsManager.class)
public class SmsEnviados extends ShadowSmsManager {
    /**
     * The list is static and shared; Prueba clears it before each test.
     */
    public static final List<String> lista = new ArrayList<>();

    @Implementation
    @Override
    protected void sendTextMessage(String destino, String sc, String texto, PendingIntent enviado, PendingIntent entregado) {
        // Calling super keeps the base shadow's own handling of the message.
        super.sendTextMessage(destino, sc, texto, enviado, entregado);
        lista.add(destino + ": " + texto);
    }
}

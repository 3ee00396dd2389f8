package com.example.app01;

/**
 * Textos del canal y de las notificaciones de Utils.makeStatusNotification.
 */
final class Constants {
    public static final CharSequence VERBOSE_NOTIFICATION_CHANNEL_NAME = "Avisos de envío de SMS";
    public static final String VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION = "Muestra el resultado del envío de SMS.";
    public static final String NOTIFICATION_TITLE = "Envío de SMS";
}

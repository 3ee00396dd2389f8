/*
 * Downloads an XML document over HTTP on a background thread and turns its sms elements into
 * number and text pairs. On the UI thread it then sends each one as an SMS and reports the outcome
 * by SMS to a notification number and by Toast. doInBackground stores the notification number and
 * calls LoadXmlFromNetwork, which chains DownloadUrl, ParseXML and the pull-parser readers, fills
 * ListaSMS and returns "OK" or "ERROR". onPostExecute depends on both fields having been set in
 * the background step; the result string selects its path.
 */
package com.example.app01;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SMSAsyncTask extends AsyncTask<String, Void, String> {
    /**
     * Filled only when download and parsing both succeed; after a failure it stays null, and
     * onPostExecute reads it only on the non-error path.
     */
    SMS[] ListaSMS;
    String CEL_NOTIFICACION;
    private final Context context;
    // Namespace
    private static final String ns = null;

    public SMSAsyncTask(final Context pContext) {
        this.context = pContext;
    }

    @Override
    protected String doInBackground(String... parametros) {
        try {
            // parametros[0] is the XML URL and parametros[1] the notification number, kept in a
            // field for onPostExecute. The catches below receive only an IOException from closing
            // the stream in LoadXmlFromNetwork's finally block, since other failures become
            // "ERROR" there.
            CEL_NOTIFICACION = parametros[1];
            return LoadXmlFromNetwork(parametros[0]);
        } catch (IOException e) {
            return "ERROR";
        } catch (XmlPullParserException e) {
            return "ERROR";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd '-' hh:mm a");
        String currentDateandTime = sdf.format(new Date());
        currentDateandTime = currentDateandTime.toUpperCase();
        int cantidadSMSEnviados = 0;
        if (result != "ERROR") {
            // Each message is sent on its own. A throwing send shows its message as a Toast and is
            // not counted, so five entries with two failures give a summary of 3 of 5.
            for (int i=0; i<ListaSMS.length; i++) {
                try {
                    Utils.SMS(ListaSMS[i].getCel(), ListaSMS[i].getMsg());
                    cantidadSMSEnviados = cantidadSMSEnviados + 1;
                }
                catch(Exception ex) {
                    Utils.Alert(ex.getMessage(), context);
                }
            }
            String mensajeNotificacion = "";
            // A root element with no sms children yields an empty array and the not-found message
            // instead of a count.
            if (ListaSMS.length > 0) {
                String sCantidadSMS = String.valueOf(ListaSMS.length);
                String sCantidadSMSEnviados = String.valueOf(cantidadSMSEnviados);
                mensajeNotificacion = "EMPRESA EJEMPLO - " + sCantidadSMSEnviados +
                        " de " + sCantidadSMS +" SMS enviados correctamente." +
                        " Fecha: " + currentDateandTime;
            } else {
                mensajeNotificacion = "EMPRESA EJEMPLO - No se encontró ningún SMS para enviar." +
                                      " Fecha: " + currentDateandTime;
            }
            try {
                Utils.SMS(CEL_NOTIFICACION, mensajeNotificacion);
                Utils.Alert(mensajeNotificacion, context);
            }
            catch(Exception ex) {
                Utils.Alert(ex.getMessage(), context);
            }
        }
        else {
            String mensajeNotificacion = "EMPRESA EJEMPLO - ERROR: No fue posible enviar los mensajes. " +
                                          "Fecha: " + currentDateandTime;
            try {
                Utils.SMS(CEL_NOTIFICACION, mensajeNotificacion);
                Utils.Alert(mensajeNotificacion, context);
            }
            catch(Exception ex) {
                Utils.Alert(ex.getMessage(), context);
            }
        }
    }
    /**
     * Any exception while downloading or parsing returns "ERROR" before ListaSMS is touched, and
     * finally still closes the stream. On success, each entry is copied into a new SMS in order,
     * so two sms elements fill indexes 0 and 1.
     */
    private String LoadXmlFromNetwork(String urlString) throws XmlPullParserException,IOException {
        InputStream stream = null;
        List<SMS> entries = null;
        try {
            stream = DownloadUrl(urlString);
            entries = ParseXML(stream);
        } catch (Exception ex) {
            return "ERROR";
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        ListaSMS = new SMS[entries.size()];
        Integer x = 0;
        for (SMS entry: entries) {
            SMS oSMS = new SMS();
            oSMS.setCel(entry.getCel());
            oSMS.setMsg(entry.getMsg());
            ListaSMS[x] = oSMS;
            x = x + 1;
        }
        return "OK";
    }
    private InputStream DownloadUrl(String urlString) throws IOException {
        // The connect timeout is 15 s and the read timeout 10 s; for an HTTP error status,
        // getInputStream throws IOException. The caller closes the returned stream.
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Inicia la consulta
        conn.connect();
        return conn.getInputStream();
    }
    public List ParseXML(InputStream in) throws XmlPullParserException, IOException {
        try {
            // Namespace processing is off, and a null encoding lets the parser detect it. nextTag
            // skips the prolog and whitespace to reach the root start tag that ReadXML requires.
            // The stream is closed whether parsing succeeds or throws.
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return ReadXML(parser);
        } finally {
            in.close();
        }
    }
    private List ReadXML(XmlPullParser parser) throws XmlPullParserException, IOException {
        List entries = new ArrayList();
        // The root must have this exact name, or require throws XmlPullParserException. The loop
        // ends at the root's end tag, and unknown children go through SkipNode so their inner end
        // tags don't end it.
        parser.require(XmlPullParser.START_TAG, ns, "CERTUS");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Leemos el nodo SMS
            if (name.equals("sms")) {
                entries.add(ReadSMS(parser));
            } else {
                SkipNode(parser);
            }
        }
        return entries;
    }
    private SMS ReadSMS(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Children may come in any order. A repeated cel or msg keeps the last value, and a
        // missing one stays null. Utils.GSM7 blanks the listed symbols, drops characters outside
        // Basic Latin after NFD decomposition so an accented letter keeps its base letter, and
        // cuts the result to 160 characters.
        parser.require(XmlPullParser.START_TAG, ns, "sms");
        String cel = null;
        String msg = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("cel")) {
                cel = ReadNode(parser, "cel");
            } else if (name.equals("msg")) {
                msg = ReadNode(parser, "msg");
            } else {
                SkipNode(parser);
            }
        }
        SMS tempSMS = new SMS();
        tempSMS.setCel(cel);
        tempSMS.setMsg(Utils.GSM7(msg));
        return tempSMS;
    }
    private String ReadNode(XmlPullParser parser, String nodeName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, nodeName);
        String nodeValue = ReadNodeText(parser);
        parser.require(XmlPullParser.END_TAG, ns, nodeName);
        return nodeValue;
    }
    private String ReadNodeText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // For an empty element the next event is END_TAG, so "" is returned with the parser
        // already on that end tag, which the second require in ReadNode checks.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    private void SkipNode(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // For <a><b/></a> starting on a, the start of b raises depth to 2, its end lowers it to 1,
        // and the end of a lowers it to 0. This leaves the parser on a's end tag, so the caller's
        // next() moves past it.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}

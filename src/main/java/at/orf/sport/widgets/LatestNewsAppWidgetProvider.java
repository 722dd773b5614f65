package at.orf.sport.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import at.orf.sport.R;
import at.orf.sport.activities.FrontScreen;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Redraws the current time into every instance of this widget from a repeating alarm. The alarm
 * exists only while at least one instance is placed.
 */
public class LatestNewsAppWidgetProvider extends AppWidgetProvider {

    // wir verwenden diese Konstante um uns in der onReceive-Methode vergewissern zu können dass die intent entsprechend durch uns gesetzt wurde
    private static String LATESTNEWS_UPDATE = "at.orf.sport.widget.LATESTNEWS_UPDATE";

    // Um die Daten (relevante Zeitinformation) im korrekten Format darstellen zu können verwenden wir hier einen SimpleDateFormatierer
    private SimpleDateFormat df;

    /*
    Wir überschreiben hier folgende Methoden von AppWidgetProvider:

        void onDeleted(Context context, int[] appWidgetIds)                 // wird immer dann aufgerufen wenn das Widget removed wurde
        void onDisabled(Context context)                                    // wenn das letzte Widget removed wurde
        void onEnabled(Context context)                                     // wenn das erste Widget installiert wurde
        void onReceive(Context context, Intent intent)                      // wenn ein Intent empfangen wurde
        void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)       // Widget update
    */

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d("WidgetDebug", "widget onDisabled");

        // wenn alle Widgets deinstalliert sind dann entfernen wir auch den von uns gesetzten alarmmanagerintent
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel matches because createUpdateIntent builds an equal intent with the same
        // action and request code 0.
        alarmManager.cancel(createUpdateIntent(context));
    }



    @Override
    public void onEnabled(Context context) {
        Log.d("WidgetDebug", "widget onEnabled");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        // übernimmt die aktuelle Systemzeit
        calendar.setTimeInMillis(System.currentTimeMillis());

        // nun wird die Zeit auf die Aktuelle plus eine weitere Sekunde gelegt
        calendar.add(Calendar.SECOND, 1);

        // Nun wird der Intent neu in dem Alarmanager gesetzt
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000, createUpdateIntent(context));

        // super beruecksichtigen
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // super dispatches the standard widget broadcasts to onUpdate, onEnabled, onDisabled and
        // onDeleted. Any other action reaches only the check below.
        super.onReceive(context, intent);

        Log.d("WidgetDebug", "widget Received intent " + intent);

        // prüft ob es sich um unseren Aktualisierungs-Intent handelt
        if (LATESTNEWS_UPDATE.equals(intent.getAction())) {

            Log.d("WidgetDebug", "widget nach Received intent ---> update");

            // ermittelt alle Instanzen dieses Widgets und aktualisiert sie
            ComponentName thisWidget = new ComponentName(context.getPackageName(),getClass().getName());
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, manager, appWidgetId);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("WidgetDebug", "widget update");
        // Nothing is drawn here, so instances show their layout's default until the first alarm
        // broadcast.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * generiert eine PendingIntent welche den bekannten LATESTNEWS_UPDATE String beinhaltet
     */
    private PendingIntent createUpdateIntent(Context context) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent,
        // which the cancel in onDisabled relies on.
        return PendingIntent.getBroadcast(context,                                      // Kontext-Referenz
                                        0,                                              // Reqeust-Code
                                        new Intent(LATESTNEWS_UPDATE).setClass(context, LatestNewsAppWidgetProvider.class),       // Intent der getriggered wird
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);             // eventuelle Flags für den PendingIntent, wie z.B. FLAG_CANCEL_CURRENT,
                                                                                        // FLAG_NO_CREATE, FLAG_ONE_SHOT, FLAG_UPDATE_CURRENT
    }

    /**
     * der SimpleDateFormatter (df) wird erneut instanziiert
     * startet Frontscreen, wenn dieses Widget angeklickt wird (--> wir benötigen einen Intent sowie PendingIntent)
     * instanziiert eine RemoteView mit dem Widget-Layout
     * setzt einen klickbaren PendingIntent um Frontscreen zu starten
     * die relevante (aktuelle) Zeitinformation wird aus dem übergebenen System-Date-Objekt (new Date()) abgezogen
     * setzt den extrahierten String als TextView
     * aktualisiert das Widget
     */
    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {

        // Der DateFormat-Konstruktor nimmt zwei Parameter entgegen. Das gewünschte DateFormat im String-Format und die Location
        df = new SimpleDateFormat("HH:mm:ss", Locale.GERMANY);

        // Frontscreen soll gestartet werden sobald das Widget angeklickt wird

        Intent i = new Intent(context, FrontScreen.class);             // Intent der gestarteten werden soll
                                                                // ausserdem brauchen wir einen PendingIntent

        PendingIntent pendingIntent = PendingIntent.getActivity(context,            // Kontext-Referenz
                                                           0,                       // Request-Code
                                                           i,                       // Intent der gestarteten werden soll
                                                           PendingIntent.FLAG_IMMUTABLE);                      // eventuelle Flags für den PendingIntent, wie z.B. FLAG_CANCEL_CURRENT,
                                                                                    // FLAG_NO_CREATE, FLAG_ONE_SHOT, FLAG_UPDATE_CURRENT. Hier nicht wichtig, wird deshalb auf 0 gesetzt

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),       // Name der Applikation
                                                 R.layout.widget_latestnews);     // AppWidget-Layout

        // Tapping the text starts FrontScreen.
        remoteViews.setOnClickPendingIntent(R.id.widget_testtext, pendingIntent);    // setzt den bei Klick zu startenden PendingIntent

        remoteViews.setTextViewText(R.id.widget_testtext, df.format(new Date()));    // Verknüpft die TextView auf der Widget-Seite mit dem date Object


        // Replaces the whole view of this widget instance on each call.
        manager.updateAppWidget(appWidgetId, remoteViews);
    }
}

/*
 * Shows one on/off switch per push-notification topic and keeps the Firebase topic subscriptions,
 * the saved preferences and a remote notification service in step. onStart fetches the Firebase
 * token and only then calls populateSwitches, which rebuilds the switch rows from
 * sportApp.topicTitles and topicAliases and restores each switch from the preference nf_<topic>.
 * Toggling a switch goes through ToggleListener, whose completion listeners update nf_<topic> and
 * lastSubscribedToken and, on success, call sendSubscriptionRequest to notify the service at
 * baseUrl. When a Firebase call fails, the listener sets the switch back: off after a failed
 * subscribe, with nf_<topic> removed, or on after a failed unsubscribe.
 */
package app.story;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    // === Inner Class: ToggleListener ===
    public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

        // === Inner Class: SubscribeListener ===
        public final class SubscribeListener implements OnCompleteListener<Void> {

            /**
             * Runs when subscribeToTopic finishes. Storing the current token as
             * lastSubscribedToken lets a later populateSwitches detect a token change and
             * resubscribe; only a successful subscribe sends "enable" to the remote service.
             */
            @Override
            public void onComplete(Task<Void> result) {
                SharedPreferences.Editor editor = prefs.edit();

                if (!result.isSuccessful()) {
                    toggle.setChecked(false);
                    editor.remove("nf_" + topic);
                    editor.commit();
                    return;
                }

                editor.putString("lastSubscribedToken", outer.pushToken);
                editor.putBoolean("nf_" + topic, true);
                editor.commit();
                sendSubscriptionRequest(outer, topic, "enable");
            }
        }

        // === Inner Class: UnsubscribeListener ===
        public final class UnsubscribeListener implements OnCompleteListener<Void> {

            /**
             * After a failed unsubscribe, the switch is set back on and the preferences are left
             * as they were. After a success, lastSubscribedToken is removed as well, and that key
             * is shared by all topics, so the next populateSwitches reads the "n/a" default for
             * every other enabled topic and resubscribes each of them.
             */
            @Override
            public void onComplete(Task<Void> result) {
                SharedPreferences.Editor editor = prefs.edit();

                if (!result.isSuccessful()) {
                    toggle.setChecked(true);
                    return;
                }

                editor.remove("lastSubscribedToken");
                editor.remove("nf_" + topic);
                editor.commit();
                sendSubscriptionRequest(outer, topic, "disable");
            }
        }

        /**
         * State captured for one switch row, so each listener subscribes or unsubscribes only the
         * topic its row was built for.
         */
        private final NotificationFragment outer;
        private final String topic;
        private final SharedPreferences prefs;
        private final SwitchCompat toggle;

        public ToggleListener(NotificationFragment fragment, SharedPreferences preferences, SwitchCompat toggleSwitch, String topic) {
            outer = fragment;
            this.topic = topic;
            prefs = preferences;
            toggle = toggleSwitch;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // With no token yet, switching on is undone without subscribing or unsubscribing.
            if (isChecked) {
                if (outer.pushToken.equals("")) {
                    // The listener is removed around setChecked(false) because that call would
                    // otherwise re-enter onCheckedChanged with isChecked false and start an
                    // unsubscribe.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    return;
                }
                // The permission request is only launched here; the subscription starts right
                // away, whatever the user later answers.
                outer.requestNotificationPermission();
                FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new SubscribeListener());
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new UnsubscribeListener());
            }
        }
    }

    public FrontScreen activity;
    public SportApp sportApp;
    public View rootLayout;
    /**
     * Stays empty until onStart's token task succeeds and is reset to empty if it fails; an empty
     * token blocks turning switches on and skips resubscribing.
     */
    public String pushToken = "";
    public String baseUrl;

    /**
     * Registered as a field initializer because a fragment's result launcher has to be registered
     * before the fragment is created; the callback ignores the user's answer.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                }
            }
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a FrontScreen and its application a SportApp, or these
        // casts throw.
        sportApp = (SportApp) getActivity().getApplication();
        baseUrl = sportApp.notificationServiceUrl;
        activity = (FrontScreen) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.notification_fragment, container, false);
        return rootLayout;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // A token is requested on every start, and the switch rows are rebuilt only when that task
        // completes, whether it succeeds or fails.
        Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();

        tokenTask.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> result) {
                if (!result.isSuccessful()) {
                    pushToken = "";
                } else {
                    pushToken = result.getResult();
                }
                populateSwitches();
            }
        });
    }

    public final void requestNotificationPermission() {
        // Asks only while POST_NOTIFICATIONS is not granted; both rationale branches launch the
        // same request.
        if (ContextCompat.checkSelfPermission(SportApp.instance, "android.permission.POST_NOTIFICATIONS") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.POST_NOTIFICATIONS")) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }
    }

    public final void populateSwitches() {
        // Keeps the first child and removes every row added by an earlier call, so repeated starts
        // don't duplicate switches.
        while (((LinearLayout) rootLayout).getChildCount() > 1) {
            ((LinearLayout) rootLayout).removeViewAt(1);
        }
        rootLayout.invalidate();

        Typeface boldFont = Typeface.createFromAsset(
                activity.getAssets(),
                "fonts/BrandUniversalCondTX_A_Bold.ttf"
        );
        ((TextView) rootLayout.findViewById(R.id.notificationsTitle)).setTypeface(boldFont);

        // topicTitles and topicAliases are read with the same index, so they must be parallel
        // lists of at least equal length.
        for (int i = 0; i < sportApp.topicTitles.size(); i++) {
            View switchLayout = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                    .inflate(R.layout.notification_fragment_switch, (LinearLayout) rootLayout, false);

            TextView textView = (TextView) switchLayout.findViewById(R.id.title);
            textView.setText(sportApp.topicTitles.get(i).toUpperCase(Locale.getDefault()));

            Typeface regularFont = Typeface.createFromAsset(
                    activity.getAssets(),
                    "fonts/BrandUniversalBasicTX_A_Regular.ttf"
            );
            textView.setTypeface(regularFont);

            String topic = sportApp.topicAliases.get(i);

            Context context = SportApp.instance;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // A topic with no saved entry starts switched off.
            boolean isEnabled = prefs.getBoolean("nf_" + topic, false);

            SwitchCompat switchCompat = (SwitchCompat) switchLayout.findViewById(R.id.switchWidget);

            // Restoring the checked state happens before the ToggleListener is attached below, so
            // it triggers no subscribe or unsubscribe.
            if (isEnabled) {
                switchCompat.setChecked(true);
                requestNotificationPermission();

                if (!pushToken.equals("")) {

                    // With no stored token, the "n/a" default differs from the current token and
                    // the topic is resubscribed.
                    String lastToken = prefs.getString("lastSubscribedToken", "n/a");

                    if (!pushToken.equals(lastToken)) {

                        // resubscribe with the new token once the topics subscriber task has completed
                        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> result) {
                                // Does the same preference bookkeeping as SubscribeListener but
                                // sends nothing to the remote service.
                                SharedPreferences.Editor editor = prefs.edit();

                                if (!result.isSuccessful()) {
                                    switchCompat.setChecked(false);
                                    editor.remove("nf_" + topic);
                                    editor.commit();
                                    return;
                                }

                                editor.putString("lastSubscribedToken", pushToken);
                                editor.putBoolean("nf_" + topic, true);
                                editor.commit();
                            }
                        });
                    }
                }
            } else {
                switchCompat.setChecked(false);
            }

            // Attached only after the initial state is set. Each row gets its own listener bound
            // to its switch, topic and preferences.
            switchCompat.setOnCheckedChangeListener(new ToggleListener(this, prefs, switchCompat, topic));

            ((LinearLayout) rootLayout).addView(switchLayout);
        }
    }

    /**
     * Builds a JSON object with the topic under "structure", the action ("enable" or "disable")
     * under "id", a fixed device name and resolve false. It then URL-encodes the object as UTF-8
     * and appends it to baseUrl with a "?lt=" suffix holding the current time in milliseconds, so
     * no two request URLs are identical. The GET is not followed up: EmptyResponseHandler discards
     * the response, and JSON or encoding errors are only printed.
     */
    public static void sendSubscriptionRequest(NotificationFragment notificationFragment, String topic, String action) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("structure", topic);
            jSONObject.put("id", action);
            jSONObject.put("device", "androidapp");
            jSONObject.put("resolve", false);
            String uncachedUrl = "";

            try {
                uncachedUrl = URLEncoder.encode(jSONObject.toString(), "UTF-8") + "?lt=" + System.currentTimeMillis();
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            new AsyncHttpClient().get(notificationFragment.baseUrl + uncachedUrl, new EmptyResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

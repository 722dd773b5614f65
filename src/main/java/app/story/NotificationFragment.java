package app.story;

import U4.A0_2;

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

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;

import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One switch per topic: the title comes from topicTitles and the alias from topicAliases at the
 * same index. The state is stored under "nf_" plus the alias and mirrored as a Firebase topic
 * subscription.
 */
public class NotificationFragment extends Fragment {

    // === Inner Class: ToggleListener ===
    public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

        // === Inner Class: SubscribeListener ===
        public final class SubscribeListener implements Y2.d_2<Void> {

            @Override
            public void g(Y2.i_2<Void> result) {
                SharedPreferences.Editor editor = prefs.edit();

                // Turning the switch back off also fires ToggleListener, which then starts an
                // unsubscribe for this topic.
                if (!result.l()) {
                    toggle.setChecked(false);
                    editor.remove("nf_" + topic);
                    return;
                }

                // One token key serves all topics; populateSwitches resubscribes when the current
                // token differs from it.
                editor.putString("lastSubscribedToken", outer.pushToken);
                editor.putBoolean("nf_" + topic, true);
                editor.commit();
                // The notification service is told only after the Firebase subscribe succeeded.
                sendSubscriptionRequest(outer, topic, "enable");
            }
        }

        // === Inner Class: UnsubscribeListener ===
        public final class UnsubscribeListener implements Y2.d_2<Void> {

            @Override
            public void g(Y2.i_2<Void> result) {
                SharedPreferences.Editor editor = prefs.edit();

                if (!result.l()) {
                    // Turning the switch back on fires ToggleListener again, which starts a new
                    // subscribe attempt.
                    toggle.setChecked(true);
                    return;
                }

                // Removing the shared token key makes the next populateSwitches resubscribe every
                // topic still enabled, because the stored value then reads as "n/a".
                editor.remove("lastSubscribedToken");
                editor.remove("nf_" + topic);
                editor.commit();
                sendSubscriptionRequest(outer, topic, "disable");
            }
        }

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
            // With no token yet, switching on takes the unsubscribe branch instead.
            if (isChecked && !outer.pushToken.equals("")) {
                outer.requestNotificationPermission();
                FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                A0_2 subscribeAction = new A0_2(3, topic);
                Y2.w_2 subscriberTask = messaging.i;
                Y2.v_2 executor = Y2.k_2.a;
                Y2.w_2 resultTask = new Y2.w_2<>();
                // subscribe once the topics subscriber task has completed
                Y2.n_2 continuation = new Y2.n_2(executor, subscribeAction, resultTask, 1);
                subscriberTask.b.a(continuation);
                subscriberTask.s();
                resultTask.b(new SubscribeListener());
            } else {
                Y2.w_2 subscriberTask = FirebaseMessaging.getInstance().i;
                F3.o_2 unsubscribeAction = new F3.o_2(6, topic);
                Y2.v_2 executor = Y2.k_2.a;
                Y2.w_2 resultTask = new Y2.w_2<>();
                // unsubscribe once the topics subscriber task has completed
                Y2.n_2 continuation = new Y2.n_2(executor, unsubscribeAction, resultTask, 1);
                subscriberTask.b.a(continuation);
                subscriberTask.s();
                resultTask.b(new UnsubscribeListener());
            }
        }
    }

    public FrontScreen activity;
    public SportApp sportApp;
    public View rootLayout;
    public String pushToken = "";
    public String baseUrl;

    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new d.c_2(),
            new A0.d_2(1)
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        e4.a_2 instanceId = messaging.b;
        Y2.i_2 tokenTask;
        if (instanceId != null) {
            tokenTask = instanceId.b();
        } else {
            // fetch the token on the messaging executor
            Y2.j_2 completionSource = new Y2.j_2<>();
            D0.g fetchToken = new D0.g(7, messaging, completionSource);
            messaging.g.execute(fetchToken);
            tokenTask = completionSource.a;
        }

        // The switches are built only once the token fetch finishes; a failed fetch leaves the
        // token empty, which skips resubscribing.
        tokenTask.b(new Y2.d_2<String>() {
            @Override
            public void g(Y2.i_2<String> result) {
                if (!result.l()) {
                    pushToken = "";
                } else {
                    pushToken = (String) result.h();
                }
                populateSwitches();
            }
        });
    }

    public final void requestNotificationPermission() {
        if (E.a_2.a(SportApp.instance, "android.permission.POST_NOTIFICATIONS") != 0) {
            if (D.c_2.e(getActivity(), "android.permission.POST_NOTIFICATIONS")) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }
    }

    public final void populateSwitches() {
        // Keeps only the first child and drops the rows from earlier calls, so each onStart
        // rebuilds the rows rather than duplicating them.
        while (((LinearLayout) rootLayout).getChildCount() > 1) {
            ((LinearLayout) rootLayout).removeViewAt(1);
        }
        rootLayout.invalidate();

        Typeface boldFont = Typeface.createFromAsset(
                activity.getAssets(),
                "fonts/BrandUniversalCondTX_A_Bold.ttf"
        );
        ((TextView) rootLayout.findViewById(R.id.notificationsTitle)).setTypeface(boldFont);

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

            // topicAliases needs at least as many entries as topicTitles.
            String topic = sportApp.topicAliases.get(i);

            Context context = SportApp.instance;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            boolean isEnabled = prefs.getBoolean("nf_" + topic, false);

            SwitchCompat switchCompat = (SwitchCompat) switchLayout.findViewById(R.id.switchWidget);

            // The initial state is set before the listener is attached below, so this setChecked
            // does not trigger a subscribe.
            if (isEnabled) {
                switchCompat.setChecked(true);
                requestNotificationPermission();

                if (!pushToken.equals("")) {

                    String lastToken = prefs.getString("lastSubscribedToken", "n/a");

                    // Resubscribes when the token changed since the last successful subscribe or
                    // was never stored ("n/a"). Unlike the switch, this sends no service request.
                    if (!pushToken.equals(lastToken)) {

                        // resubscribe with the new token once the topics subscriber task has completed
                        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                        A0_2 subscribeAction = new A0_2(3, topic);
                        Y2.w_2 subscriberTask = messaging.i;
                        Y2.v_2 executor = Y2.k_2.a;
                        Y2.w_2 resultTask = new Y2.w_2<>();
                        Y2.n_2 continuation = new Y2.n_2(executor, subscribeAction, resultTask, 1);
                        subscriberTask.b.a(continuation);
                        subscriberTask.s();
                        resultTask.b(new Y2.d_2<Void>() {
                            @Override
                            public void g(Y2.i_2<Void> result) {
                                SharedPreferences.Editor editor = prefs.edit();

                                if (!result.l()) {
                                    switchCompat.setChecked(false);
                                    editor.remove("nf_" + topic);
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

            switchCompat.setOnCheckedChangeListener(new ToggleListener(this, prefs, switchCompat, topic));

            ((LinearLayout) rootLayout).addView(switchLayout);
        }
    }

    /**
     * Sends a GET to baseUrl plus the URL-encoded JSON {structure: topic, id: action, device:
     * "androidapp", resolve: false}, followed by "?lt=" and the current millis to vary the URL.
     */
    public static void sendSubscriptionRequest(NotificationFragment notificationFragment, String topic, String action) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("structure", topic);
            jSONObject.put("id", action);
            jSONObject.put("device", "androidapp");
            jSONObject.put("resolve", false);
            String uncachedUrl = "";

            // If encoding fails, the suffix stays empty and only baseUrl is requested; a JSON
            // error sends nothing.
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

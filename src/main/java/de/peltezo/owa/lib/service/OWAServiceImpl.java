/*
 * Runs a survey-invitation check against a QSI client; when the user is due, it shows an
 * invitation dialog and reports measure events through SpringMobile. checkUserInvitation starts a
 * fixed chain of asynchronous calls: app info, then device identifier, then next check. Each step
 * is started only from the previous call's success callback, so a failure at any step ends the
 * chain. App info and device id are stored in DataStorage under fixed keys, and later steps
 * (display name, survey URL, measure events) read them back from there. Two busy flags stop a
 * second getNextCheck or setNextCheck from starting while one is pending.
 */
package de.peltezo.owa.lib.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import de.peltezo.owa.lib.model.SampleConfiguration;
import de.peltezo.owa.lib.service.adapter.OWAServiceVendorAdapter;
import de.peltezo.owa.lib.utils.DataStorage;
import de.peltezo.owa.lib.utils.JSONParser;
import de.peltezo.owa.lib.utils.OWALogger;
import de.peltezo.owa.lib.utils.URLBuilder;
import de.peltezo.owa.lib.view.DialogBuilder;
import de.spring.mobile.SpringMobile;
import de.spring.mobile.qsi.QSIClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class OWAServiceImpl implements OWAService, OWAServiceVendorAdapter {

    private final static String TAG = OWAServiceImpl.class.getCanonicalName();

    private final Context context;

    private final QSIClient qsiClient;

    private final SpringMobile springMobile;

    /**
     * Set while a setNextCheck call is pending; cleared in both of its callbacks.
     */
    private AtomicBoolean ncBusy;

    /**
     * Set while a getNextCheck request and its response handling are in progress; cleared again by
     * the error callback and at several points in the success handling.
     */
    private AtomicBoolean gncBusy;

    /**
     * Both busy flags start cleared, so the first requestNextCheck proceeds.
     */
    public OWAServiceImpl(Context context, QSIClient qsiClient, SpringMobile springMobile) {
        this.context = context;
        this.qsiClient = qsiClient;
        this.springMobile = springMobile;
        ncBusy = new AtomicBoolean(false);
        gncBusy = new AtomicBoolean(false);
    }

    @Override
    public void clear() {
        // Removes what DataStorage holds for this context, including the keys written by
        // requestAppInfo and requestDeviceInfo, so checkUserInvitation must run again before those
        // values are there.
        DataStorage.clearData(context);
    }

    @Override
    public void checkUserInvitation() {
        // Only starts the chain; results arrive asynchronously and nothing is returned to the
        // caller.
        requestAppInfo();
    }

    private void requestNextCheck() {
        // check if a getNextCheck call is already in progress
        if (gncBusy.get()) {
            return;
        }
        // The flag is set before the request, so overlapping calls of this method return at the
        // check above until a callback clears it.
        gncBusy.set(true);
        qsiClient.getNextCheck(new QSIClient.Callback<QSIClient.Nextcheck>() {
            @Override
            public void success(QSIClient.Nextcheck data) {
                final String payLoad = data.getPayLoad();

                OWALogger.logDebugMessage(TAG, "Response: " + payLoad);

                // A response is acted on only when its payload is non-null and non-empty and
                // isAllowedToAsk accepts its delta; otherwise the user is treated as locked or out
                // of the sample.
                if(payLoad != null && !payLoad.equals("") && isAllowedToAsk(data)) {

                    // try to parse the response json. In case an invalid payload
                    // was received, an exception will be thrown. In that case, there
                    // is no need to process the json further
                    SampleConfiguration config = null;
                    try {
                        config = JSONParser.parseSamplePayload(context, payLoad);
                        // The display name comes from the product name stored under "an" by
                        // requestAppInfo, not from the payload.
                        String affectedName = DataStorage.getStringValue(context, "an");
                        config.setDisplayname(affectedName);

                    } catch (JSONException e) {
                        OWALogger.logErrorMessage(TAG, e.getMessage());
                        gncBusy.set(false);
                        return;
                    } catch (Exception e) {
                        OWALogger.logErrorMessage(TAG, e.getMessage());
                    }

                    if (config != null) {
                        // check if a setNextcheck is already in progress
                        if (ncBusy.get()) {
                            OWALogger.logDebugMessage(TAG, "SetNextcheck is currently busy");
                            gncBusy.set(false);
                            return;
                        }
                        // ncBusy is set before setNextCheck is sent and is cleared in both of its
                        // callbacks.
                        ncBusy.set(true);
                        // The INVITATION event is sent before setNextCheck and the SHOW event
                        // after the survey URL is built, both with the config's timestamp, role,
                        // sample id and display name in that order.
                        sendMeasurePoint(MeasurePointType.INVITATION, config.getTimestamp(), config.getRole(), config.getSampleId(), config.getDisplayname());
                        qsiClient.setNextCheck(config.getNc(), new QSIClient.Callback<Void>() {
                            @Override
                            public void success(Void v) {
                                ncBusy.set(false);
                                OWALogger.logDebugMessage(TAG, "Success setNextcheck");
                            }
                            @Override
                            public void error(Throwable throwable) {
                                ncBusy.set(false);
                                OWALogger.logErrorMessage(TAG, "Failed setNextcheck");
                            }
                        });
                        // The URL built from the configuration's base survey URL replaces that
                        // field, so the dialog receives the full URL.
                        config.setSurveyUrl(buildSurveyURL(config));
                        sendMeasurePoint(MeasurePointType.SHOW, config.getTimestamp(), config.getRole(), config.getSampleId(), config.getDisplayname());
                        // gncBusy is cleared before the dialog is posted, so a new check can start
                        // while the dialog is still pending.
                        gncBusy.set(false);

                        final SampleConfiguration uiSample = config;
                        // Dialog creation and display go through the main looper, and any
                        // exception there is logged instead of propagating.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Dialog d = DialogBuilder.createInstance(context, OWAServiceImpl.this).createAlertDialog(uiSample);
                                    OWALogger.logDebugMessage(TAG, "Showing dialogRunnable...");
                                    d.show();
                                } catch (Exception e) {
                                    OWALogger.logErrorMessage(TAG, e.getMessage());
                                }
                            }
                        });
                    }
                } else {
                    OWALogger.logDebugMessage(TAG, "User is locked or not in the sample.");
                    gncBusy.set(false);
                }
            }

            @Override
            public void error(Throwable throwable) {
                OWALogger.logErrorMessage(TAG, "An error occurred while connecting to QSI: " + throwable.getMessage());
                gncBusy.set(false);
            }
        });
    }

    private void requestAppInfo() {
        qsiClient.getAppInfo(new QSIClient.Callback<QSIClient.AppInfo>() {

            @Override
            public void success(QSIClient.AppInfo appInfo) {
                OWALogger.logDebugMessage(TAG, "Successfully retrieved app info with identifier: " + appInfo.getAppName() + " - library version: " + appInfo.getLibraryVersion() + " - site: " + appInfo.getSiteName());
                // These keys are read later by buildSurveyURL, sendMeasurePoint and
                // requestNextCheck; requestDeviceInfo starts only after all of them are written.
                DataStorage.setValue(context, "appIdentifier", appInfo.getAppName());
                DataStorage.setValue(context, "libVersion", appInfo.getLibraryVersion());
                DataStorage.setValue(context, "appVersion", appInfo.getAppVersion());
                DataStorage.setValue(context, "site", appInfo.getSiteName());
                DataStorage.setValue(context, "an", appInfo.getProductName());
                requestDeviceInfo();
            }

            @Override
            public void error(Throwable throwable) {
                // On failure the chain stops here: neither the device id nor the next check is
                // requested.
                OWALogger.logErrorMessage(TAG, "An error occured while retrieving application name: " + throwable.getMessage());
            }
        });
    }

    private void requestDeviceInfo() {
        qsiClient.getDeviceIdentifier(new QSIClient.Callback<String>() {
            @Override
            public void success(String deviceId) {
                OWALogger.logDebugMessage(TAG, "save device identifier: " + deviceId);
                // Stored before requestNextCheck runs, so buildSurveyURL and sendMeasurePoint can
                // read it.
                DataStorage.setValue(context, "deviceId", deviceId);
                requestNextCheck();
            }

            @Override
            public void error(Throwable throwable) {
                OWALogger.logErrorMessage(TAG, "An error occured while retrieving device id: " + throwable.getMessage());
            }
        });
    }

    private String buildSurveyURL(SampleConfiguration configuration) {
        String appIdentifier = DataStorage.getStringValue(context, "appIdentifier");
        String deviceId = DataStorage.getStringValue(context, "deviceId");
        String libVersion = DataStorage.getStringValue(context, "libVersion");
        String site = DataStorage.getStringValue(context, "site");

        URLBuilder builder = new URLBuilder()
                .setLibVersion(libVersion)
                .setAppName(appIdentifier)
                .setDeviceId(deviceId)
                .setSite(site)
                .setSampleID(configuration.getSampleId())
                .setTimeStamp(configuration.getTimestamp())
                .setBaseUrl(configuration.getSurveyUrl())
                .setDisplayname(configuration.getDisplayname());

        String backLinkAction = appIdentifier.toLowerCase()+"://back";
        // don't add backLink to url if there is no intent-filter for the specific scheme defined in manifest
        if (backLinkIntentAvailable(backLinkAction))
          builder.setBackLink(backLinkAction);

        String url = builder.build();
        return url;

    }

    private boolean backLinkIntentAvailable(String backLinkAction) {
        Intent testIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(backLinkAction));
        PackageManager packageManager = context.getPackageManager();

        // Returns true when at least one installed activity resolves a VIEW intent for the
        // back-link URI.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(testIntent, 0);
        return (resolveInfo.size() > 0);
    }

    private boolean isAllowedToAsk(QSIClient.Nextcheck nc) {
        // A delta of zero or below allows asking; e.g. -3 or 0 returns true, while 5 returns
        // false.
        return nc.getDelta() <= 0;
    }

    @Override
    public void sendMeasurePoint(MeasurePointType type, String sampleId, String dbid, String origin, String displayname) {

        String deviceId = DataStorage.getStringValue(context, "deviceId");
        String libVersion = DataStorage.getStringValue(context, "libVersion");
        String site = DataStorage.getStringValue(context, "site");

        // Only sampleId and deviceId are replaced by empty strings when null; libVersion and site
        // are passed on as read.
        if (sampleId == null) {
            sampleId = "";
        }

        if (deviceId == null) {
            deviceId = "";
        }

        String measureEvent = type.toString(sampleId, deviceId, libVersion, site, dbid, origin, displayname);

        OWALogger.logInfoMessage(TAG, "Measure Event: " + measureEvent);

        Map<String, Object> map = new HashMap<>();
        // The event string is built a second time with the same arguments and committed under the
        // key "cp".
        map.put("cp", type.toString(sampleId, deviceId, libVersion, site, dbid, origin, displayname)); // Commit the contextual parameters

        // use SpringMobile SDK to send measureEvent
        springMobile.commit(map);
    }

    /**
     * Accessors for the vendor adapter, returning the collaborators given to the constructor.
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public QSIClient getQsiClient() {
        return qsiClient;
    }

    @Override
    public SpringMobile getSpringMobile() {
        return springMobile;
    }

}

// Stand-in for the Didomi consent SDK, which no registry serves: only the members the app calls.
// It is ready once initialized, runs the onReady callbacks, shows nothing of its own and reports
// no consent given.
package io.didomi.sdk;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Didomi {
    private static Didomi instance;
    private boolean ready;
    private final List<DidomiCallable> pending = new ArrayList<>();

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    /**
     * Becomes ready at once and runs the queued callbacks on the calling thread, whereas the SDK
     * initializes in the background.
     */
    public void initialize(Application application, DidomiInitializeParameters parameters) throws Exception {
        this.ready = true;
        List<DidomiCallable> callbacks = new ArrayList<>(this.pending);
        this.pending.clear();
        for (DidomiCallable callable : callbacks) {
            callable.call();
        }
    }

    public boolean isInitialized() {
        return this.ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void onReady(DidomiCallable callable) throws Exception {
        if (this.ready) {
            callable.call();
        } else {
            this.pending.add(callable);
        }
    }

    /**
     * Shows no consent notice, unlike the SDK, which shows it when consent is needed.
     */
    public void setupUI(FragmentActivity activity) {
    }

    public void showPreferences(FragmentActivity activity) throws DidomiNotReadyException {
        checkReady();
    }

    public void updateSelectedLanguage(String languageCode) {
    }

    public String getJavaScriptForWebView() throws DidomiNotReadyException {
        checkReady();
        return "";
    }

    public UserStatus getUserStatus() throws DidomiNotReadyException {
        checkReady();
        return new UserStatus();
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!this.ready) {
            throw new DidomiNotReadyException();
        }
    }

    /** The user's choices: none given. */
    public static class UserStatus {
        public Choices getVendors() {
            return new Choices();
        }

        public Choices getPurposes() {
            return new Choices();
        }
    }

    public static class Choices {
        public Ids getConsent() {
            return new Ids();
        }
    }

    public static class Ids {
        public Set<String> getEnabled() {
            return Collections.emptySet();
        }
    }
}

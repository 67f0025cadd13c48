/*
 * Replays the services the app asked to start, in the order the shadow application recorded them.
 * A service of the same class is reused while it has not stopped itself. IntentServices are
 * awaited until they stop themselves, and main-thread messages are delivered after each one. Every
 * controller stays in services, so callers can inspect the instances and destroyAll can end them
 * together.
 */
package com.pridetia.sudaisfullquranmp3offline;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs, in order, the services that the app started, as the system would run them, and delivers
 * what they send to the main thread.
 */
final class StartedServices {

    final List<ServiceController<? extends Service>> services = new ArrayList<>();

    Intent next() {
        // Takes the next recorded start off the list and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    void runAll() throws Exception {
        // Because the loop polls until null, services started while another one runs are also
        // picked up.
        for (Intent intent = next(); intent != null; intent = next()) run(intent);
    }

    /**
     * Starts the service with the intent, creating it unless it runs already; an IntentService
     * works on its own thread and stops itself when done.
     */
    <T extends Service> T run(Intent intent) throws Exception {
        final Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = null;
        for (ServiceController<? extends Service> running : services) {
            // A service that stopped itself no longer counts as running, so a fresh instance is
            // created for it; if several instances match, the last one wins.
            if (running.get().getClass() == type && !shadowOf(running.get()).isStoppedBySelf()) controller = running;
        }
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.add(controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
        final Service started = controller.get();
        // An IntentService does its work on a worker thread, so this waits until it calls
        // stopSelf.
        if (started instanceof IntentService) await(() -> shadowOf(started).isStoppedBySelf());
        shadowOf(getMainLooper()).idle();
        @SuppressWarnings("unchecked") T service = (T) started;
        return service;
    }

    void destroyAll() {
        for (ServiceController<? extends Service> service : services) service.destroy();
        services.clear();
    }

    /**
     * Delivers what the main thread was sent until the condition holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, with the main looper idled each round
        // so the condition can change.
        for (int i = 0; (i < 1000) && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
        // Fails the test if the condition never held within the limit.
        assertTrue(condition.getAsBoolean());
    }
}

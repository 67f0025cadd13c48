/*
 * Wraps any service object in a Binder, so a client in the same process can cast onBind's result
 * and take the service.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.os.Binder;

// Hands a client that binds in the same process the service itself
public class ServiceBinder<T> extends Binder {

    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}

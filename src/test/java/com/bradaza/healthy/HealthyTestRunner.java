package com.bradaza.healthy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.BackendServer;

/**
 * Robolectric, with the backend stand-in started once per JVM on a free port of 127.0.0.1 and the app pointed at it
 * (healthy.baseurl). The server's classes (and gson, in its signatures) stay outside the sandbox, so tests see the same state the app's calls change.
 */
public class HealthyTestRunner extends RobolectricTestRunner {

    public static final BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        try {
            BackendServer server = BackendServer.start(0);
            System.setProperty("healthy.baseurl", server.baseUrl());
            System.setProperty("healthy.geocoder", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public HealthyTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(HealthyTestRunner.class.getName())
                .doNotAcquirePackage("server.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}

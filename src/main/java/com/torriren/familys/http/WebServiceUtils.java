/*
 * Runs SOAP 1.1 calls with ksoap2 off the main thread and delivers the outcome on it. call queues
 * work on a shared pool of three threads, so at most three calls run at once and later ones wait.
 * Each task builds the request from params and posts either the response body to onSuccess or any
 * exception to onError.
 */
package com.torriren.familys.http;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 调用WebService:请求在子线程中发出,结果回到主线程
 */
public class WebServiceUtils {

    /**
     * Connection and read timeout for HttpTransportSE, in milliseconds.
     */
    private static final int TIMEOUT = 15000;
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public interface Response {
        void onSuccess(SoapObject result);

        void onError(Exception e);
    }

    public static void call(final String url, final String namespace, final String methodName,
                            final SimpleArrayMap<String, String> params, final Response response) {
        // Made per call on the main looper, so both callbacks run on the main thread whichever
        // thread called call.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject(namespace, methodName);
                // Null params sends a request with no properties; otherwise properties go in the
                // map's index order.
                if (params != null) {
                    for (int i = 0; i < params.size(); i++) {
                        request.addProperty(params.keyAt(i), params.valueAt(i));
                    }
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                try {
                    // The SOAP action is namespace and method name joined directly, so the
                    // namespace must end with its own separator.
                    new HttpTransportSE(url, TIMEOUT).call(namespace + methodName, envelope);
                    // A body that is not a SoapObject throws ClassCastException here, which the
                    // catch below hands to onError.
                    final SoapObject result = (SoapObject) envelope.bodyIn;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            response.onError(e);
                        }
                    });
                }
            }
        });
    }
}

/*
 * Times named code sections through static begin and end calls on a lazily created singleton.
 * begin warns if the name is already running, records a start timestamp for that name in a map,
 * and forwards to a back-end tracer chosen once from the debuggable flag. end forwards, computes
 * the elapsed milliseconds and clears the entry. Calls must pair by name.
 */
package com.seldevel.sdk.utils.trace;

import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.HashMap;
import java.util.Map;

public class SeldevelSDKTracer {

  private static volatile SeldevelSDKTracer sInstance = null;

  private AbsSeldevelTracer mTracer;
  private Map<String, Long> mInternalTraces;

  private SeldevelSDKTracer() {
    if (!SeldevelSDK.isDebuggable()) {
      mTracer = new StubTracerImpl();
    } else {
      mTracer = new OSTracerImpl();
    }

    mInternalTraces = new HashMap<String, Long>();
  }

  private static SeldevelSDKTracer getInstance() {
    // The instance, and with it the back-end choice, is fixed at first use, so the debuggable flag
    // must be set before the first trace.
    if (sInstance == null) {
      sInstance = new SeldevelSDKTracer();
    }

    return sInstance;
  }

  private void begin(String traceName) {
    if (mInternalTraces.containsKey(traceName)) {
      SeldevelSDK.getSeldevelLogger().w(getClass().getName(),
          "Starting a trace for " + traceName + " while another already running");
    }

    mInternalTraces.put(traceName, System.currentTimeMillis());

    mTracer.beginTrace(traceName);
  }

  private long end(String traceName) {
    mTracer.endTrace(traceName);

    // Stays -1 when the name was never begun. For example, a start at 1000 and an end at 1250
    // gives 250.
    long elapsed = -1l;

    if (mInternalTraces.containsKey(traceName) == true) {
      long time = mInternalTraces.get(traceName);
      elapsed = System.currentTimeMillis() - time;
    }

    //Remove it, so next time we start it, everything is clean
    mInternalTraces.remove(traceName);

    return elapsed;
  }

  public static void beginTracing(String traceName) {
    getInstance().begin(traceName);
  }

  public static void endTracing(String traceName) {
    long elapsed = getInstance().end(traceName);
    if (SeldevelSDK.isDebuggable()) {
      SeldevelSDK.getSeldevelLogger()
          .i("SeldevelSDKTracer", String.format("trace for %s ended, took %dms", traceName, elapsed));
    }
  }
}

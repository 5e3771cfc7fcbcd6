/*
 * Tracer back end whose begin and end hooks have empty bodies.
 */
package com.seldevel.sdk.utils.trace;

class OSTracerImpl extends AbsSeldevelTracer {

	OSTracerImpl() {
	}

	@Override
	void beginTrace(String traceName) {
	}

	@Override
	void endTrace(String traceName) {
	}
}

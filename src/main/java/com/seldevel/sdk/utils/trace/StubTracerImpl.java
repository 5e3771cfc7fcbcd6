package com.seldevel.sdk.utils.trace;

final class StubTracerImpl extends AbsSeldevelTracer {

	final void beginTrace(String traceName) {
		//Do nothing on purpose.
	}
	
	final void endTrace(String traceName) {
	  //Do nothing on purpose.
	}
}

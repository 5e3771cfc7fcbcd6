/*
 * Base for tracer back ends that receive matched begin and end calls by name.
 */
package com.seldevel.sdk.utils.trace;

abstract class AbsSeldevelTracer {
	abstract void beginTrace(String traceName);

	abstract void endTrace(String traceName);
}

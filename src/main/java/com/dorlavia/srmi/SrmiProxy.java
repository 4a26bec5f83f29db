/*
 * Forwards each call made on a proxy to a remote service. invoke encodes the method as a signature
 * string and packs it with the service name and arguments into an SrmiCall. It sends the call
 * through the transport with a zero timeout and returns the response's result. A failure is
 * rethrown unchanged unless an exception constructor is set and the failure is not already of that
 * constructor's class; in that case it is wrapped with a formatted message. All four fields are
 * transient, so a deserialized handler has them null.
 */
package com.dorlavia.srmi;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import unnamed.Transport;

class SrmiProxy implements InvocationHandler, Serializable {

	public SrmiProxy(String serviceName, Transport transportAdapter, Constructor exceptionConstructor, final String errorMessage) {
		super();
		this.serviceName = serviceName;
		this.transport = transportAdapter;
		this.exceptionConstructor = exceptionConstructor;
		this.errorMessageFormat = errorMessage;
	}

	public final transient String serviceName;
	public final transient Transport transport;
	public final transient Constructor exceptionConstructor;
	public final transient String errorMessageFormat;

	@SuppressWarnings("boxing")
	@Override
	public final Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		final Throwable throwable;
		final String serviceName = this.serviceName;
		try {
			// string of method signature
			final String signature;
			{
				final String methodName = method.getName();
				final Class[] paramTypes = method.getParameterTypes();
				final StringBuilder builder = new StringBuilder(methodName);
				// Signature format: the method name, "!3", then the parameter type names joined by
				// commas. For example, find(String, int) becomes "find!3java.lang.String,int".
				builder.append("!3");
				boolean nullType = false;
				for (int i = 0, length = paramTypes.length; i < length; i++) {
					final Class paramType = paramTypes[i];
					if (paramType == null) {
						nullType = true;
						break;
					}
					builder.append(paramType.getName());
					if (i < length - 1) {
						builder.append(",");
					}
				}
				// a null parameter type leaves the signature undefined
				signature = nullType ? null : builder.toString();
			}
			final Transport transport = this.transport;
			final int timeout = 0;
			// send request and receive response
			final SrmiCall request = new SrmiCall(serviceName, signature, args);
			request.setTransportId((String)transport.transportId);
			// The timeout is always 0 for every call made through this handler.
			return transport.send(request, timeout).getResult();
		} catch (final Throwable e) {
			throwable = e;
		}
		final Constructor exceptionConstructor = this.exceptionConstructor;
		if (exceptionConstructor != null) {
			// For example, with a constructor of class X, a failure that is already an X passes
			// through unchanged. Any other failure is wrapped as an X whose message reads "An
			// error has occured during call service : Svc.method".
			if (!exceptionConstructor.getDeclaringClass().isAssignableFrom(throwable.getClass())) {
				final String errorMessage = this.errorMessageFormat.replace("${0}", serviceName + "." + method.getName());
				// The constructor must accept (String, Throwable), matching the arguments passed
				// here.
				throw (Throwable)exceptionConstructor.newInstance(errorMessage, throwable);
			}
		}
		// Also reached whenever no exception constructor is set.
		throw throwable;
	}
}

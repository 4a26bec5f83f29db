/*
 * Creates one dynamic proxy for InfosAppsService and caches it, keyed by the interface class.
 * Calls on that proxy are sent through the shared transport by an SrmiProxy handler. The
 * constructor fixes the transport, a null exception constructor and the error message format, and
 * every proxy it creates shares them. The first call to getInfosAppsService builds the proxy, and
 * later calls return the cached instance.
 */
package com.dorlavia.srmi;

import com.dorlavia.android.util.infosapps.InfosAppsService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import unnamed.Transport;

/**
 * This factory is responsible for creating proxies for services which are known at development time.
 */
public final class ServiceProxyFactory {

	public ServiceProxyFactory(Transport transport) {
		super();
		this.transport = transport;
		// SrmiProxy replaces "${0}" with "service.method" when it wraps a failure.
		this.errorMessageFormat = "An error has occured during call service : ${0}";
		try {
			// Left null, so SrmiProxy rethrows failures without wrapping them.
			this.exceptionConstructor = null;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final Transport transport;
	public final Constructor exceptionConstructor;
	public final String errorMessageFormat;
	public final HashMap proxyCache = new HashMap();

                  public final Object getInfosAppsService() {
                                    Object o = this.proxyCache.get(InfosAppsService.class);
                                    // The first call finds no entry and builds the proxy; a second
                                    // call returns that same object from the cache.
                                    if (o == null) {
                                                      o = Proxy.newProxyInstance(InfosAppsService.class.getClassLoader(), new Class[] { InfosAppsService.class }, new SrmiProxy(InfosAppsService.class.getName(), this.transport, this.exceptionConstructor, this.errorMessageFormat));
                                                      this.proxyCache.put(InfosAppsService.class, o);
                                    }
                                    return o;
                  }
}

/*
 * Keeps a registry of components and the providers that serve them, answers lookups by class or
 * key, and also builds an InstallationState from the same fields. registerComponents gathers the
 * providers of non-zero type components into per-key sets in providers. resolveDependents maps
 * each key of a type 0 component to one provider in instances. validateDependencies adds empty
 * sets or empty defaults for unmet dependencies, or throws for required ones. Duplicate
 * registrations come back to the caller as DependencyEvent lists rather than replacing entries.
 * notifyDependencies then creates the providers whose instantiation mode asks for it.
 */
package unnamed;

import com.google.firebase.components.MissingDependencyException;
import com.google.firebase.installations.local.PersistedInstallation$RegistrationStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentRuntime implements ComponentContainer
{	
	/**
	 * Shared fallback for getAllProviders: any key with no registered set gets this provider's get
	 * result.
	 */
	public static final ProviderFactory EMPTY_PROVIDER = new ProviderFactory(0);
	
	/**
	 * Read as a HashMap from each Component to its Provider by the registration methods, and as a
	 * String by build.
	 */
	public Serializable dependencyGraph;
	
	/**
	 * HashMap from ComponentKey to the ProviderHolder that collects every provider of a set
	 * dependency; build reads this field as a String.
	 */
	public Serializable providers;
	/**
	 * HashMap from ComponentKey to the single Provider returned by getProviderFor; build reads
	 * this same field as the registration status.
	 */
	public Serializable instances;
	public Serializable tokenCreationEpochInSecs;
	/**
	 * Cast to Lock in notifyDependencies and to Long in build.
	 */
	public Object expiresInSecs;
	public Serializable serializedData;
	public Object fisError;
	
	public InstallationState build()
	{
		// Each absent property appends its name, so with the status and token time both null the
		// message is "Missing required properties: registrationStatus tokenCreationEpochInSecs".
		String missing = "";
		if ((PersistedInstallation$RegistrationStatus) instances == null)
		{
			missing = " registrationStatus";
		}
		if ((Long) expiresInSecs == null)
		{
			missing = missing.concat(" expiresInSecs");
		}
		if ((Long) tokenCreationEpochInSecs == null)
		{
			missing = StringUtils.concat(missing, " tokenCreationEpochInSecs");
		}
		if (! missing.isEmpty())
		{
			throw new IllegalStateException("Missing required properties:".concat(missing));
		}
		// Only the three checked fields must be set; the other four are passed on even when null.
		return new InstallationState((String) dependencyGraph, (PersistedInstallation$RegistrationStatus) instances, (String) providers, (String) serializedData, (Long) expiresInSecs, (Long) tokenCreationEpochInSecs, (String) fisError);
	}

	@Override
	public Object getService(final Class name) 
	{
		// Wraps the class in a key, so an unregistered class yields null rather than an exception.
		return getInstance(ComponentKey.of(name));
	}
	
	/**
	 * Returns the set provided for the key, or an empty set if none is registered.
	 */
	@Override
	public Set getAllProviders(final ComponentKey componentKey) 
	{
		Provider provider;
		
		synchronized (this)
		{
			// Lookup and fallback run under this object's monitor, the one getProviderFor also
			// holds; the provider's get is called after the lock is released.
			provider = (ProviderHolder)((HashMap)this.providers).get(componentKey);
			
			if (provider == null)
			{
				provider = EMPTY_PROVIDER;
			}
		}
		
		return (Set)provider.get();
	}
	
	public void notifyDependencies(final HashMap componentMap, final boolean allowEagerInitialization)
	{
		for (final Map.Entry entry : (Set<Map.Entry>)componentMap.entrySet())
		{
			final Component component = (Component)entry.getKey();
			final Provider  provider  = (Provider)entry.getValue();
			final int instantiation = component.instantiation;

			// Mode 1 is created here in every case and mode 2 only when eager initialization is
			// allowed; other modes stay lazy until first requested.
			if (instantiation == 1 || instantiation == 2 && allowEagerInitialization)
			{
				provider.get();
			}
		}
		
		Lock lock = (Lock) this.expiresInSecs;
		Collection events = null;
		
		// The pending batch is taken and the field set to null under the lock, so a second caller
		// finds null and cannot drain the same batch again.
		synchronized (lock)
		{
			events = lock.pendingEvents;
			
			if (events != null)
			{
				lock.pendingEvents = null;
			}
		}
		
		if (events != null)
		{
			final Iterator iterator = events.iterator();
			if (iterator.hasNext())
			{
				iterator.next().getClass();
				throw new ClassCastException();
			}
		}
	}
	
	/**
	 * Validates that all dependencies are present or that they are explicitly extracted as providers. It does not actually cause any instantiation.
	 */
	public void validateDependencies()
	{
		final HashMap componentMap = (HashMap)dependencyGraph;
        
		for (final Component component : (Set<Component>)componentMap.keySet())
		{
			for (final Dependency dependency : (Set<Dependency>)component.dependencies)
			{
				/*
				 * Set dependencies without a registered set get an empty one.
				 */
				if (dependency.kind == 2 && !((HashMap)this.providers).containsKey(dependency.key))
				{
					// The new holder starts with no cached values and an empty concurrent set, so
					// set lookups for the key succeed with no members.
					final ProviderHolder providerHolder = new ProviderHolder();
					providerHolder.valueSet = null;
					providerHolder.providerSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
					providerHolder.providerSet.addAll(Collections.emptySet());
					((HashMap)this.providers).put(dependency.key, providerHolder);
				}
				else if (!((HashMap)this.instances).containsKey(dependency.key))
				{                    
					// Kind 1 is required: without a single provider, validation stops with
					// MissingDependencyException naming the component and key.
					if (dependency.kind == 1)
					{
						final ComponentKey moduleKey = dependency.key;
						throw new MissingDependencyException("Unsatisfied dependency for component " + component + ": " + moduleKey);
					}
					
					// Kind 2 only reaches this check when its set is already registered, so
					// nothing is added for it.
					if (dependency.kind != 2)
					{
						/*
						 * Optional dependencies get an empty default provider.
						 */
						final ProviderHolderDefault defaultProvider = new ProviderHolderDefault();
						defaultProvider.handler = ProviderHolderDefault.EMPTY_HANDLER;
						defaultProvider.delegate = ProviderHolderDefault.EMPTY_PROVIDER;
						((HashMap)this.instances).put(dependency.key, defaultProvider);
					}
				}
			}
		}
	}
	
	public ArrayList resolveDependents(final ArrayList componentList)
	{
		final ArrayList dependents = new ArrayList();
		
		for (final Component component : (ArrayList<Component>)componentList)
		{
			// Only type 0 components supply single-value providers; the other types are grouped
			// into sets by registerComponents.
			if (component.type == 0)
			{
				/*
				 * In componentMap, Component has Provider as their values
				 */
				final Provider componentProvider = (Provider)((HashMap)this.dependencyGraph).get(component);
				
				for (final ComponentKey componentKey : (Set<ComponentKey>)component.providedInterfaces)
				{
					// The first component for a key keeps it; a later one is not stored and is
					// reported as a code 10 event pairing the existing and new providers.
					if (!((HashMap)this.instances).containsKey(componentKey))
					{
						((HashMap)this.instances).put(componentKey, componentProvider);
					}
					else
					{
						final ProviderHolderDefault existingProvider = (ProviderHolderDefault)((HashMap)this.instances).get(componentKey);
						dependents.add(new DependencyEvent(existingProvider, componentProvider, 10));
					}
				}
			}
		}
		
		return dependents;
	}
	
	@Override
	public Provider getProvider(final Class name) 
	{
		return getProviderFor(ComponentKey.of(name));
	}
	
	public ArrayList registerComponents()
	{
		final HashMap dependentsMap = new HashMap();
		final ArrayList registrationEvents = new ArrayList();
		Component       component;
		Provider providerFactory;

		// Groups the providers of each non-zero type component under every interface it provides;
		// the HashSet collapses repeats of one provider.
		for (final Map.Entry entry : (Set<Map.Entry>)((HashMap)this.dependencyGraph).entrySet())
		{
			component = (Component)entry.getKey();

			if (component.type != 0)
			{
				providerFactory  = (Provider)entry.getValue();

				for (final ComponentKey componentKey : (Set<ComponentKey>)component.providedInterfaces)
				{
					if (!dependentsMap.containsKey(componentKey))
					{
						dependentsMap.put(componentKey, new HashSet());
					}

					((Set)dependentsMap.get(componentKey)).add(providerFactory);
				}
			}
		}
		
		final Iterator iterator = dependentsMap.entrySet().iterator();

		while (true)
		{
			Map.Entry entry;

			if (!iterator.hasNext())
			{
				break;
			}

			entry = (Map.Entry)iterator.next();
			final HashMap providerMap = (HashMap)this.providers;
			
			// A new key gets a holder whose concurrent set receives all grouped providers in one
			// addAll.
			if (!providerMap.containsKey(entry.getKey()))
			{
				final ComponentKey componentKey = (ComponentKey)entry.getKey();
				final Set construct = (Set)(Collection) entry.getValue();
				final ProviderHolder providerHolder = new ProviderHolder();
				providerHolder.valueSet = null;
				providerHolder.providerSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
				providerHolder.providerSet.addAll(construct);
				providerMap.put(componentKey, providerHolder);
			}
			else
			{
				/*
				 * The key already exists in the providers map; record an event for each new provider.
				 */
				final ComponentKey mapKey2 = (ComponentKey)entry.getKey();
				providerFactory = (ProviderHolder)providerMap.get(mapKey2);
				// Nothing is added to the existing holder here; each provider is only reported to
				// the caller in a code 11 event.
				for (final Provider targetProvider : (Set<Provider>)(Collection)entry.getValue())
				{
					registrationEvents.add(new DependencyEvent((ProviderHolder)providerFactory, targetProvider, 11));
				}
			}
		}
		
		return registrationEvents;
	}
	
	@Override
	public synchronized Provider getProviderFor(final ComponentKey targetComponentKey) 
	{
		// Returns null for an unregistered key; shares its monitor with the lookup block in
		// getAllProviders.
		return (Provider)((HashMap)instances).get(targetComponentKey);
	}	
	
	/**
	 * Gets the instance for the key. If no Provider is registered, null is returned.
	 */
	@Override
	public Object getInstance(final ComponentKey componentKey)
	{
		final Provider entry = this.getProviderFor(componentKey);
		return entry == null ? null : entry.get();
	}
}

/*
 * Holds six providers and builds a new ApiEventsFactory on each get() by taking one value from
 * every provider. create is a static route to the same constructor. newInstance builds directly
 * from dependencies that are already resolved, without any providers.
 */
package io.didomi.sdk.apiEvents;

import c8.c_2;

import i9.a_2;

import io.didomi.sdk.u_2;
import io.didomi.sdk.x_2;

import y8.b_2;

public final class ApiEventsFactory_Factory implements a_2<ApiEventsFactory> {
  /**
   * Providers are stored unresolved, so no dependency is fetched until get() runs.
   */
  private final a_2<c_2> configurationRepositoryProvider;

  private final a_2<u_2> consentRepositoryProvider;

  private final a_2<y8.a_2> organizationUserRepositoryProvider;

  private final a_2<b_2> userRepositoryProvider;

  private final a_2<x_2> contextHelperProvider;

  private final a_2<l8.a_2> countryHelperProvider;

  public ApiEventsFactory_Factory(a_2<c_2> configurationRepositoryProvider,
      a_2<u_2> consentRepositoryProvider,
      a_2<y8.a_2> organizationUserRepositoryProvider, a_2<b_2> userRepositoryProvider,
      a_2<x_2> contextHelperProvider, a_2<l8.a_2> countryHelperProvider) {
    this.configurationRepositoryProvider = configurationRepositoryProvider;
    this.consentRepositoryProvider = consentRepositoryProvider;
    this.organizationUserRepositoryProvider = organizationUserRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.contextHelperProvider = contextHelperProvider;
    this.countryHelperProvider = countryHelperProvider;
  }

  @Override
  public ApiEventsFactory get() {
    // Each call asks every provider again, in constructor-argument order, and returns a fresh
    // ApiEventsFactory; whether the dependencies are shared between calls depends on the
    // providers.
    return newInstance(configurationRepositoryProvider.get(), consentRepositoryProvider.get(), organizationUserRepositoryProvider.get(), userRepositoryProvider.get(), contextHelperProvider.get(), countryHelperProvider.get());
  }

  /**
   * Takes the same arguments in the same order as the constructor and only forwards them.
   */
  public static ApiEventsFactory_Factory create(
      a_2<c_2> configurationRepositoryProvider,
      a_2<u_2> consentRepositoryProvider,
      a_2<y8.a_2> organizationUserRepositoryProvider,
      a_2<b_2> userRepositoryProvider,
      a_2<x_2> contextHelperProvider,
      a_2<l8.a_2> countryHelperProvider) {
    return new ApiEventsFactory_Factory(configurationRepositoryProvider, consentRepositoryProvider, organizationUserRepositoryProvider, userRepositoryProvider, contextHelperProvider, countryHelperProvider);
  }

  /**
   * The arguments are passed through unchanged, so their order must match the ApiEventsFactory
   * constructor.
   */
  public static ApiEventsFactory newInstance(c_2 configurationRepository,
      u_2 consentRepository,
      y8.a_2 organizationUserRepository, b_2 userRepository,
      x_2 contextHelper, l8.a_2 countryHelper) {
    return new ApiEventsFactory(configurationRepository, consentRepository, organizationUserRepository, userRepository, contextHelper, countryHelper);
  }
}

package com.base.router.facade.service;

/**
 * Type token for Router.navigation(Class); no implementation is provided.
 */
public interface SerializationService {
}
